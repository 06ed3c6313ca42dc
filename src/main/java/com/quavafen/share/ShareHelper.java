/*
 * Entry point for sharing: share checks the content, picks a handler from its channel, then calls
 * start before dispatch, since dispatch reads the content that start stored. The single instance
 * is dropped by reset, which the WeChat handler calls after a result so that the next getInstance
 * builds a new one.
 */
package com.quavafen.share;

import android.app.Activity;
import android.util.Log;

import com.quavafen.share.data.ShareContent;

public class ShareHelper {

    private ShareHelper() {
    }
    public enum Channel {WECHAT_FRIEND}
    public enum Type { WEB_PAGE }
    private static ShareHelper instance;

    public static ShareHelper getInstance() {
        if (instance == null) {
            instance = new ShareHelper();
        }
        return instance;
    }

    /**
     * 设置为初始状态，即将新生成一个实例
     */
    public static void reset() {
        instance = null;
    }

    /**
     * 分发分享内容到不同的渠道中
     */
    public void share(Activity activity, ShareContent newShareInfo, ShareCallback callback) {
        Log.i("ShareHelper", "goShare()---> NewShareInfo: " + newShareInfo);
        // A null content, channel or type ends the call without reaching any callback.
        if (newShareInfo == null) {
            return;
        }
        Channel channel = newShareInfo.getChannel();
        Type type = newShareInfo.getType();
        if (channel == null) {
            return;
        }
        if (type == null) {
            return;
        }

        ShareHandler handler = null;
        switch (channel) {
            case WECHAT_FRIEND://微信好友分享
                handler = new WechatFriendShare();
                break;
        }
        handler.start(activity, newShareInfo, callback);
        handler.dispatch();
    }

    /**
     * 分享结果回调
     */
    public interface ShareCallback {
        void onShareSuccess(ShareContent newShareInfo);
        void onShareFailure(ShareContent newShareInfo);
    }

}
