/*
 * Plain bean for an ad reply, holding a timestamp and the list of advertisements.
 */
package com.quavafen.ad.xmiles;

import java.util.List;

/**
 * 广告Response
 */
public class AdResponse {

    private long timeStamp;
    /**
     * Stays null until set; the setter keeps the caller's list itself.
     */
    private List<Advertisement> advertisements;

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public List<Advertisement> getAdvertisements() {
        return advertisements;
    }

    public void setAdvertisements(List<Advertisement> advertisements) {
        this.advertisements = advertisements;
    }
}
