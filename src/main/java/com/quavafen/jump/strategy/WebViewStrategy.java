package com.quavafen.jump.strategy;

import android.content.Context;
import android.content.Intent;

import com.quavafen.ad.chuanshanjia.activity.GameCommentWebViewActivity;
import com.quavafen.jump.LaunchConstants;

import org.json.JSONObject;

/**
 * 内部webview
 *
 * :launch_vc_webView
 */

public class WebViewStrategy extends AbstractIntentStrategy {

    @Override
    public Intent createIntentMySelf(Context context, String jsonStr) {
        try {
            JSONObject object = new JSONObject(jsonStr);
            String launchType = object.optString("launch");
            if (!launchType.equals(LaunchConstants.LaunchType.VC_WEBVIEW)) {
                return null;
            }
            object = object.optJSONObject("launchParams");
            if (object != null) {
                return new Intent(context, GameCommentWebViewActivity.class)
                        .putExtra(GameCommentWebViewActivity.EXTRA_URL, object.optString("htmlUrl"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
