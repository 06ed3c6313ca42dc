/*
 * Routes launch type VC_MESSAGE_CENTER to GameCommentWebViewActivity with the htmlUrl from
 * launchParams; other types produce null.
 */
package com.quavafen.jump.strategy;

import com.quavafen.ad.chuanshanjia.activity.GameCommentWebViewActivity;
import com.quavafen.jump.LaunchConstants;

/**
 * 消息中心
 *
 * :launch_vc_message_center
 */

public class MessageCenterStrategy extends WebScreenStrategy {

    public MessageCenterStrategy() {
        super(LaunchConstants.LaunchType.VC_MESSAGE_CENTER, GameCommentWebViewActivity.class);
    }
}
