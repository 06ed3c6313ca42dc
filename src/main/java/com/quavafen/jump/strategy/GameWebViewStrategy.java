/*
 * Sends launch type GAME_WEBVIEW to GameActivity with launchParams.htmlUrl as its URL extra; other
 * launch types get null.
 */
package com.quavafen.jump.strategy;

import com.quavafen.ad.chuanshanjia.activity.GameActivity;
import com.quavafen.jump.LaunchConstants;

/**
 * 游戏webview
 *
 * :launch_game_webView
 */

public class GameWebViewStrategy extends WebScreenStrategy {

    public GameWebViewStrategy() {
        super(LaunchConstants.LaunchType.GAME_WEBVIEW, GameActivity.class);
    }
}
