/*
 * Asks the server through AdManager whether the user's WeChat account is bound and, when it is
 * not, shows a login dialog that leads to WeChat authorization and then binding.
 * checkWechatBinding starts the request, showLoginDialog runs from its success callback, and the
 * auth code from WechatAuthManager goes to AdManager.bindWechat. Only a successful bind is
 * tracked; failures are ignored or only logged.
 */
package com.gardetor.bearbill.wechat;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.quavafen.ad.chuanshanjia.AdManager;
import com.quavafen.statistics.EventTracker;
import com.vest.ui.dialog.WechatLoginDialog;

import org.json.JSONObject;

public class WechatLoginHelper {
    private static WechatLoginHelper instance;

    /**
     * Synchronized so that two threads calling at once still create a single instance.
     */
    public static synchronized WechatLoginHelper getInstance() {
        if (instance == null) {
            instance = new WechatLoginHelper();
        }
        return instance;
    }

    public void checkWechatBinding(final Context context) {
        AdManager.getInstance().checkWechatBind(new AdManager.AdCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // Shows the dialog only when result.status is 1 and a data object is present; a
                // missing hasBind reads as false through optBoolean, so it counts as unbound.
                if (response != null && response.optJSONObject("result").optInt("status")==1) {
                    JSONObject responseBody = response.optJSONObject("data");
                    if (responseBody != null) {
                        if (!responseBody.optBoolean("hasBind")) {
                            showLoginDialog(context);
                        }
                    }
                }
            }

            @Override
            public void onFailed(String error) {
            }
        });
    }

    private void showLoginDialog(final Context context) {
        WechatLoginDialog dialog = new WechatLoginDialog();
        // The context must be an AppCompatActivity, since it is cast here and again to Activity
        // for startAuth.
        dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "");
        dialog.setOnLoginListener(new WechatLoginDialog.OnLoginListener() {
            @Override
            public void onSuccess() {
                // startAuth opens WXEntryActivity.
                WechatAuthManager.getInstance().startAuth((Activity) context, new WechatAuthManager.AuthCallback() {
                    @Override
                    public void onWechatAuthSuccess(String code) {
                        Log.i("WechatLogin","微信授权成功");
                        AdManager.getInstance().bindWechat(code, new AdManager.AdCallback() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                EventTracker.getInstance().track("state", "join_authorization",
                                        "success", null, null, null, null, null, null, null);
                            }

                            @Override
                            public void onFailed(String error) {

                            }
                        });
                    }

                    @Override
                    public void onWechatAuthFailure() {
                        // 授权失败

                        Log.i("WechatLogin","微信授权失败");
                    }
                });
            }
        });
    }
}
