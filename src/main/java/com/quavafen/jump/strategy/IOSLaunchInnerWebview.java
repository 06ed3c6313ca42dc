/*
 * Maps launch type VC_TALLY onto GameCommentWebViewActivity, loading launchParams.htmlUrl; JSON
 * with a different launch type produces no intent.
 */
package com.quavafen.jump.strategy;

import com.quavafen.ad.chuanshanjia.activity.GameCommentWebViewActivity;
import com.quavafen.jump.LaunchConstants;

/**
 * 记账页(内部webview)
 *
 * :launch_vc_tally
 */

public class IOSLaunchInnerWebview extends WebScreenStrategy {

    public IOSLaunchInnerWebview() {
        super(LaunchConstants.LaunchType.VC_TALLY, GameCommentWebViewActivity.class);
    }
}
