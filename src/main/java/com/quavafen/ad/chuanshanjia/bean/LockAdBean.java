package com.quavafen.ad.chuanshanjia.bean;

import com.bytedance.sdk.openadsdk.TTNativeAd;

/**
 * A loaded lock-screen ad together with the slot it was requested for.
 */
public class LockAdBean {
    /**
     * A plain holder; both fields stay null until set.
     */
    private TTNativeAd ad;
    private AdInfoBean adInfoBean;

    public TTNativeAd getAd() {
        return ad;
    }

    public void setAd(TTNativeAd ad) {
        this.ad = ad;
    }

    public AdInfoBean getAdInfoBean() {
        return adInfoBean;
    }

    public void setAdInfoBean(AdInfoBean adInfoBean) {
        this.adInfoBean = adInfoBean;
    }
}
