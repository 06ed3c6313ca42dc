/*
 * Plain data holder for a share callback that is waiting to be reported; it is read and written
 * only through its getters and setters.
 */
package com.quavafen.share.data;

/**
 * 待上报的分享回调：数据库行ID和回调地址
 */
public class CallbackRecord {
    // 未入库时为-1
    private long id = -1;
    private String callbackUrl;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }
}
