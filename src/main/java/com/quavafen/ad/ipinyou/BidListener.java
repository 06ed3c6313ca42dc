/*
 * Callback for one bid: success carries the winning ad, failure a message.
 */
package com.quavafen.ad.ipinyou;

/**
 * Bid结果回调
 */
public interface BidListener {

    void onBidSuccess(IpinyouAd ad);

    void onBidFailed(String error);
}
