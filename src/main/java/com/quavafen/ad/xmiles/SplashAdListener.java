/*
 * Callback for a splash ad request: either the loaded ad or an error text.
 */
package com.quavafen.ad.xmiles;

/**
 * 开屏广告请求回调
 */
public interface SplashAdListener {

    void onAdLoaded(Advertisement advertisement);

    void onAdFailed(String error);
}
