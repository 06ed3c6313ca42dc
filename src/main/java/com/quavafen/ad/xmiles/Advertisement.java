/*
 * Plain bean for one advertisement with getters and setters only. No field is checked or derived
 * here, so rules such as a valid version range or time window belong to whoever reads it.
 */
package com.quavafen.ad.xmiles;

import java.util.ArrayList;
import java.util.Date;

/**
 * 广告Model
 */
public class Advertisement {

    private long id;
    private int channel;
    private String imageUrl;
    /**
     * Stored as given; nothing in this class checks that the minimum is at most the maximum.
     */
    private int maxVersionCode;
    private int minVersionCode;
    /**
     * Kept as raw text; nothing here parses it.
     */
    private String launchParams;
    /**
     * The unit is not fixed by this class, and no default is applied beyond 0.
     */
    private int persistTime;
    /**
     * Both Date fields are stored and returned by reference, so changing a returned Date changes
     * this advertisement.
     */
    private Date startTime;
    private Date endTime;
    /**
     * Stays null until set, and the setter keeps the caller's list itself instead of copying it.
     */
    private ArrayList<String> cityIds;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getMaxVersionCode() {
        return maxVersionCode;
    }

    public void setMaxVersionCode(int maxVersionCode) {
        this.maxVersionCode = maxVersionCode;
    }

    public int getMinVersionCode() {
        return minVersionCode;
    }

    public void setMinVersionCode(int minVersionCode) {
        this.minVersionCode = minVersionCode;
    }

    public String getLaunchParams() {
        return launchParams;
    }

    public void setLaunchParams(String launchParams) {
        this.launchParams = launchParams;
    }

    public int getPersistTime() {
        return persistTime;
    }

    public void setPersistTime(int persistTime) {
        this.persistTime = persistTime;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public ArrayList<String> getCityIds() {
        return cityIds;
    }

    public void setCityIds(ArrayList<String> cityIds) {
        this.cityIds = cityIds;
    }
}
