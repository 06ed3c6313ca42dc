/*
 * Handles launch type VC_DIALOG by building an intent for GameCommentWebViewActivity that carries
 * launchParams.htmlUrl; other types yield null.
 */
package com.quavafen.jump.strategy;

import com.quavafen.ad.chuanshanjia.activity.GameCommentWebViewActivity;
import com.quavafen.jump.LaunchConstants;

/**
 * 默认弹窗页
 *
 * :launch_vc_dialog
 */

public class DefaultIntentStrategy extends WebScreenStrategy {

    public DefaultIntentStrategy() {
        super(LaunchConstants.LaunchType.VC_DIALOG, GameCommentWebViewActivity.class);
    }
}
