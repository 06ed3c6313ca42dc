/*
 * Binds the VC_WEBVIEW launch type to GameCommentWebViewActivity, so web-screen launches of that
 * type open there.
 */
package com.quavafen.jump.strategy;

import com.quavafen.ad.chuanshanjia.activity.GameCommentWebViewActivity;
import com.quavafen.jump.LaunchConstants;

/**
 * 内部webview
 *
 * :launch_vc_webView
 */

public class WebViewStrategy extends WebScreenStrategy {

    public WebViewStrategy() {
        super(LaunchConstants.LaunchType.VC_WEBVIEW, GameCommentWebViewActivity.class);
    }
}
