/*
 * For launch type VC_DIALOG_WEBVIEW, WebScreenStrategy builds an intent to
 * GameCommentWebViewActivity with the htmlUrl from launchParams; anything else returns null.
 */
package com.quavafen.jump.strategy;

import com.quavafen.ad.chuanshanjia.activity.GameCommentWebViewActivity;
import com.quavafen.jump.LaunchConstants;

/**
 * 弹窗webview
 *
 * :launch_vc_dialog_webview
 */

public class DialogWebViewStrategy extends WebScreenStrategy {

    public DialogWebViewStrategy() {
        super(LaunchConstants.LaunchType.VC_DIALOG_WEBVIEW, GameCommentWebViewActivity.class);
    }
}
