/*
 * Shares a web page to a WeChat chat: start creates a new SendMessageToWX request, and dispatch
 * fills it with the link, title, description and an optional compressed thumbnail. The request is
 * handed to WXEntryActivity through static fields before that activity is started. The result
 * comes back through onResponse, which reports success or failure to the callback and resets
 * ShareHelper.
 */
package com.quavafen.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.fenlara.bearsports.wxapi.WXEntryActivity;
import com.quavafen.utils.BitmapUtils;
import com.quavafen.share.data.ShareContent;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

/**
 * 微信好友分享
 */
public class WechatFriendShare
        extends BaseShare
        implements WXEntryActivity.ShareResultListener {

    //缩略图最大字节数
    protected static final int THUMB_MAX_BYTES = 1024 * 32;
    /**
     * Longest allowed thumbnail edge in pixels; THUMB_MAX_BYTES above caps the compressed
     * thumbnail at 32768 bytes.
     */
    protected static final int THUMB_SIZE = 215;//缩略图最大边

    protected SendMessageToWX.Req request;

    @Override
    public void start(Activity activity, ShareContent newShareInfo, ShareHelper.ShareCallback callback) {
        super.start(activity, newShareInfo, callback);
        // A new request for each start keeps one share's message from carrying into the next.
        request = new SendMessageToWX.Req();
    }

    @Override
    protected void shareWebPage() {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareInfo.getUrl();
        WXMediaMessage media = buildMessage(webpage);
        media.title = shareInfo.getTitle();
        media.description = shareInfo.getContent();
        shareMessage(media, "webpage");
    }

    private void launchWeChatEntry() {
        Intent intent = new Intent();
        intent.setClass(activity, WXEntryActivity.class);
        // Both static fields are assigned before startActivity, so they already hold this request
        // and listener when the entry activity is launched.
        WXEntryActivity.pendingRequest = request;
        WXEntryActivity.responseListener = this;
        activity.startActivity(intent);
    }

    private void shareMessage(WXMediaMessage media, String typeStr) {
        // If decoding fails, the thumbnail stays null and compressThumb does nothing, so the
        // message is sent without a thumbnail rather than aborting.
        if (isNonEmpty(shareInfo.getIcon())) {
            Bitmap thumb = null;
            try {
                thumb = BitmapUtils.decode(shareInfo.getIcon());
            } catch (Throwable e) {
                e.printStackTrace();
            }
            compressThumb(media, thumb);
        }
        fillRequest(media, typeStr);
        launchWeChatEntry();
    }

    protected boolean isNonEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    private void fillRequest(WXMediaMessage media, String typeStr) {
        // WXSceneSession targets a chat with a friend rather than Moments.
        request.scene = SendMessageToWX.Req.WXSceneSession;
        request.message = media;
        request.transaction = makeTransaction(typeStr);
    }

    private WXMediaMessage buildMessage(WXMediaMessage.IMediaObject mediaObject) {
        WXMediaMessage media = new WXMediaMessage();
        media.mediaObject = mediaObject;
        return media;
    }

    protected String makeTransaction(String typeStr) {
        // Gives the type prefix followed by the current milliseconds, such as webpage and then the
        // millisecond count; an empty type gives just the milliseconds.
        return TextUtils.isEmpty(typeStr) ? String.valueOf(System.currentTimeMillis()) : typeStr
                + System.currentTimeMillis();
    }

    private void compressThumb(WXMediaMessage media, Bitmap thumb) {
        if (thumb != null) {
            Log.d("ShareToWechatFriends", "转化前图片getByteCount: " + thumb.getByteCount());
            Log.d("ShareToWechatFriends", "转化前图片Bytes大小: " + BitmapUtils.toByteArray(thumb).length);
            //最大边约束
            if (thumb.getWidth() > THUMB_SIZE || thumb.getHeight() > THUMB_SIZE) {
                int edge = Math.max(thumb.getWidth(), thumb.getHeight());
                thumb = Bitmap.createScaledBitmap(thumb, THUMB_SIZE * thumb.getWidth() / edge,
                        THUMB_SIZE * thumb.getHeight() / edge, true);
            }
            Log.d("ShareToWechatFriends", "转化后图片getByteCount: " + thumb.getByteCount());
            Log.d("ShareToWechatFriends", "转化后图片Bytes大小: " + BitmapUtils.toByteArray(thumb).length);
            //质量压缩
            thumb = BitmapUtils.compressQuality(thumb, THUMB_MAX_BYTES);
            Log.d("ShareToWechatFriends", "质量压缩后图片getByteCount: " + thumb.getByteCount());
            Log.d("ShareToWechatFriends", "质量压缩后图片Bytes大小: " + BitmapUtils.toByteArray(thumb).length);
            //采样率压缩
            thumb = BitmapUtils.compressSampling(thumb, THUMB_MAX_BYTES);

            // The bytes are taken before recycle, which frees the bitmap's pixels.
            media.thumbData = BitmapUtils.toByteArray(thumb);
            Log.d("ShareToWechatFriends", "采样率压缩后图片Bitmap宽高: " + thumb.getWidth() + "x" + thumb.getHeight());
            Log.d("ShareToWechatFriends", "采样率压缩后图片getByteCount: " + thumb.getByteCount());
            Log.d("ShareToWechatFriends", "采样率压缩后图片Bytes大小: " + media.thumbData.length);
            thumb.recycle();
        }
    }

    @Override
    public void onResponse(BaseResp baseResp) {
        // A null response returns before the reset, leaving ShareHelper's instance in place.
        if (baseResp == null) {
            return;
        }
        // Only errCode 0 counts as success; every other code, including a cancel, goes to
        // onShareFailure.
        if (baseResp.errCode != 0) {
            Log.d("BaseWechatShare", "onResult()--->分享失败");
            if (callback != null) {
                callback.onShareFailure(shareInfo);
            }
        } else {
            Log.d("BaseWechatShare", "onResult()--->分享成功");
            if (callback != null) {
                callback.onShareSuccess(shareInfo);
            }
        }
        //操作完成,确保ShareHelper处于初始状态
        ShareHelper.reset();
    }
}
