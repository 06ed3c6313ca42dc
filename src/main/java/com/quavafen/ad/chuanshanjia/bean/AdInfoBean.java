/*
 * Gson fills it from adInfo entries by field name, so each field name is its JSON key.
 * BaseAdDialogFragment later fills uuId and taskCode when an entry lacks them, and sorts slots by
 * showType.
 */
package com.quavafen.ad.chuanshanjia.bean;

/**
 * One ad slot from the server: which SDK code to request, how to show it and the tracking fields
 * reported with its events.
 */
public class AdInfoBean {
    private String codeId;
    private String showType;
    private String taskCode;
    private String uuId;
    private String comeId;
    private int spaceId;
    private long adId;
    private boolean isRewar;
    private String contentDes;

    public String getCodeId() {
        return codeId;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getTaskCode() {
        return taskCode;
    }

    public void setTaskCode(String taskCode) {
        this.taskCode = taskCode;
    }

    public String getUuId() {
        return uuId;
    }

    public void setUuId(String uuId) {
        this.uuId = uuId;
    }

    public String getComeId() {
        return comeId;
    }

    public void setComeId(String comeId) {
        this.comeId = comeId;
    }

    public int getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(int spaceId) {
        this.spaceId = spaceId;
    }

    public long getAdId() {
        return adId;
    }

    public void setAdId(long adId) {
        this.adId = adId;
    }

    /**
     * isRewar and contentDes have no setters and come only from Gson. An entry without them leaves
     * false and null.
     */
    public boolean isRewar() {
        return isRewar;
    }

    public String getContentDes() {
        return contentDes;
    }
}
