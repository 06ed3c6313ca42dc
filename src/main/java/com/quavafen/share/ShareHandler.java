/*
 * A channel's share: start receives activity, content and callback; dispatch then performs the
 * share.
 */
package com.quavafen.share;

import android.app.Activity;

import com.quavafen.share.data.ShareContent;

/**
 * 分享行为接口
 *
 */
public interface ShareHandler {

    void start(Activity activity, ShareContent newShareInfo, ShareHelper.ShareCallback callback);

    void dispatch();
}
