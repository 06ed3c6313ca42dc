package com.quavafen.share;

/**
 * Numeric channel ids, matched by ShareGroup.shareToChannel and ShareContent.getChannelId().
 */
public interface ShareConstants {
    // 分享渠道
    interface ChannelId {
        /**
         * Means every channel at once, not the absence of one.
         */
        int NONE = -1; // 所有渠道
        int WEIXIN_CIRCLE = 1; // 微信朋友圈
        int WEIXIN = 2; // 微信好友
        int SINA = 3; // 新浪微博
        int QZONE = 4; // QQ空间
        int QQ = 5; // QQ好友
    }
}
