/*
 * Handles "launch_vc_dialog_wechatLogin" JSON by showing WechatLoginDialog, whose success starts
 * WeChat authorization through WechatAuthManager and then sends the auth code to
 * AdManager.wechatLogin. It returns an empty Intent as soon as the dialog is shown, so
 * LaunchRouter treats the launch as handled before any login happens. The login results reach only
 * the log or empty callbacks.
 */
package com.quavafen.jump.strategy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.gardetor.bearbill.wechat.WechatAuthManager;
import com.quavafen.ad.chuanshanjia.AdManager;
import com.quavafen.jump.LaunchConstants;
import com.vest.ui.dialog.WechatLoginDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信登录弹窗
 *
 * :launch_vc_dialog_wechatLogin
 */

public class WechatLoginStrategy extends AbstractIntentStrategy {

    private static final String TAG = "IOSLaunchWechatLogin";

    @Override
    public Intent createIntentMySelf(final Context context, String jsonStr) {
        try {
            JSONObject object = new JSONObject(jsonStr);
            String launchType = object.optString("launch");
            if (!launchType.equals(LaunchConstants.LaunchType.VC_DIALOG_WECHATLOGIN)) {
                return null;
            }
            object = object.optJSONObject("launchParams");
            // launchParams must be present even though none of its fields are read; without it the
            // dialog is not shown and null is returned.
            if (object != null) {
                WechatLoginDialog loginDialog = new WechatLoginDialog();
                // context must be an AppCompatActivity for this cast, and the dialog is added with
                // an empty tag.
                loginDialog.show(((AppCompatActivity)context).getSupportFragmentManager(), "");
                // The listener is attached after show(), which only commits a fragment
                // transaction, so it is in place before the user can press anything.
                loginDialog.setOnLoginListener(new WechatLoginDialog.OnLoginListener() {
                    @Override
                    public void onSuccess() {
                        // The same context is reused as the Activity that WechatAuthManager starts
                        // the authorization from.
                        WechatAuthManager.getInstance().startAuth((Activity) context, new WechatAuthManager.AuthCallback() {
                            @Override
                            public void onWechatAuthSuccess(String authCode) {
                                Log.i("Dev", "微信授权成功");
                                // Both outcomes of the server login are ignored, so the caller
                                // sees no result.
                                AdManager.getInstance().wechatLogin(authCode,new AdManager.AdCallback() {
                                    @Override
                                    public void onSuccess(JSONObject response) {

                                    }

                                    @Override
                                    public void onFailed(String errMsg) {

                                    }
                                });
                            }

                            @Override
                            public void onWechatAuthFailure() {
                                Log.i("Dev", "微信授权失败");
                            }
                        });
                    }
                });
                // Returned right after the dialog appears, so the launch counts as handled whether
                // or not the user finishes logging in.
                return new Intent();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
