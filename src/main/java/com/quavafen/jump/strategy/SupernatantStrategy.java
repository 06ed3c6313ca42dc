/*
 * Routes launch type VC_SUPERNATANT_WEBVIEW to GameCommentWebViewActivity with
 * launchParams.htmlUrl as the URL extra; other launch types return null.
 */
package com.quavafen.jump.strategy;

import com.quavafen.ad.chuanshanjia.activity.GameCommentWebViewActivity;
import com.quavafen.jump.LaunchConstants;

/**
 * 浮层webview
 *
 * :launch_vc_supernatant_webView
 */

public class SupernatantStrategy extends WebScreenStrategy {

    public SupernatantStrategy() {
        super(LaunchConstants.LaunchType.VC_SUPERNATANT_WEBVIEW, GameCommentWebViewActivity.class);
    }
}
