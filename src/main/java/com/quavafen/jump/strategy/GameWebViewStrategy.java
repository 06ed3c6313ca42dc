package com.quavafen.jump.strategy;

import android.content.Context;
import android.content.Intent;

import com.quavafen.ad.chuanshanjia.activity.GameActivity;
import com.quavafen.jump.LaunchConstants;

import org.json.JSONObject;

/**
 * 游戏webview
 *
 * :launch_game_webView
 */

public class GameWebViewStrategy extends AbstractIntentStrategy {

    @Override
    public Intent createIntentMySelf(Context context, String jsonStr) {
        try {
            JSONObject object = new JSONObject(jsonStr);
            String launchType = object.optString("launch");
            if (!launchType.equals(LaunchConstants.LaunchType.GAME_WEBVIEW)) {
                return null;
            }
            object = object.optJSONObject("launchParams");
            if (object != null) {
                return new Intent(context, GameActivity.class)
                        .putExtra(GameActivity.EXTRA_URL, object.optString("htmlUrl"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
