/*
 * Matches launch type VC_CUSTOMER_SERVICE and opens GameCommentWebViewActivity at
 * launchParams.htmlUrl, using the matching shared in WebScreenStrategy.
 */
package com.quavafen.jump.strategy;

import com.quavafen.ad.chuanshanjia.activity.GameCommentWebViewActivity;
import com.quavafen.jump.LaunchConstants;

/**
 * 客服
 *
 * :launch_vc_customer_service
 */

public class CustomerServiceStrategy extends WebScreenStrategy {

    public CustomerServiceStrategy() {
        super(LaunchConstants.LaunchType.VC_CUSTOMER_SERVICE, GameCommentWebViewActivity.class);
    }
}
