/*
 * Common base for share handlers: start stores the activity, content and callback in protected
 * fields, and dispatch later reads the content's type to call the subclass's share method, so
 * start must come first.
 */
package com.quavafen.share;

import android.app.Activity;

import com.quavafen.share.data.ShareContent;

public abstract class BaseShare implements ShareHandler {

    protected ShareHelper.ShareCallback callback; //回调接口
    protected Activity activity;
    protected ShareContent shareInfo;

    @Override
    public void start(Activity activity, ShareContent newShareInfo, ShareHelper.ShareCallback callback) {
        this.shareInfo = newShareInfo;
        this.activity = activity;
        this.callback = callback;

    }

    /**
     * 根据分享内容的类型分发到子类的具体方法
     */
    @Override
    public void dispatch() {
        switch (shareInfo.getType()) {
            case WEB_PAGE:
                shareWebPage();
                break;
        }
    }

    /**
     * 请求分享
     */
    protected abstract void shareWebPage();
}
