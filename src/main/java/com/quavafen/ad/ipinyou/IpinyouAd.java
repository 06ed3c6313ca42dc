/*
 * Plain holder that IpinyouBidCodec.parseBidResponse fills field by field; the fields are
 * package-private, so only this package can set them.
 */
package com.quavafen.ad.ipinyou;

import java.util.ArrayList;

/**
 * iPinyou竞价胜出的广告
 */
public class IpinyouAd {

    String adId;
    int winningPrice;
    String landingUrl;
    /**
     * Both lists start empty rather than null, and the getters hand out the live lists.
     */
    ArrayList<String> winNoticeUrls = new ArrayList<>();
    ArrayList<String> clickUrls = new ArrayList<>();

    public String getAdId() {
        return adId;
    }

    public int getWinningPrice() {
        return winningPrice;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public ArrayList<String> getWinNoticeUrls() {
        return winNoticeUrls;
    }

    public ArrayList<String> getClickUrls() {
        return clickUrls;
    }
}
