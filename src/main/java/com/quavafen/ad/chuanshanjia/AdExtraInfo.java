/*
 * Holds the five tracking strings of an ad slot. The Builder sets them one call at a time,
 * chained, and build hands back that object.
 */
package com.quavafen.ad.chuanshanjia;

/**
 * The tracking fields of an ad slot, reported with the SDK ad by AdEventReporter.
 */
public class AdExtraInfo {
    /**
     * Package-private so AdEventReporter, in the same package, reads them directly. A field never
     * set stays null and is reported as null.
     */
    String taskCode;
    String uuId;
    String spaceId;
    String adId;
    String showType;

    public static class Builder {
        /**
         * There is one instance per Builder, and build returns it as is. Setters called after
         * build still change the returned object.
         */
        private final AdExtraInfo info = new AdExtraInfo();

        public Builder setTaskCode(String taskCode) {
            info.taskCode = taskCode;
            return this;
        }

        public Builder setUuId(String uuId) {
            info.uuId = uuId;
            return this;
        }

        public Builder setSpaceId(String spaceId) {
            info.spaceId = spaceId;
            return this;
        }

        public Builder setAdId(String adId) {
            info.adId = adId;
            return this;
        }

        public Builder setShowType(String showType) {
            info.showType = showType;
            return this;
        }

        public AdExtraInfo build() {
            return info;
        }
    }
}
