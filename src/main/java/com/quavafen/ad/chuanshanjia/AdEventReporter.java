package com.quavafen.ad.chuanshanjia;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.quavafen.statistics.EventTracker;

/**
 * Reports what a bound SDK ad shows (title, description, interaction type) under its slot's
 * tracking fields.
 */
public class AdEventReporter {

    /**
     * Does nothing without slot info or ad. The arguments fill fixed positions, so their order
     * must stay; null fills the unused ones.
     */
    public static void report(AdExtraInfo info, TTNativeAd ad, Object extra) {
        if (info == null || ad == null) {
            return;
        }
        EventTracker.getInstance().trackWithExtras("state", "outside_ad", "ad_material", "chuanshanjia",
                info.taskCode, info.uuId, info.spaceId, info.adId, info.showType, null,
                ad.getTitle(), ad.getDescription(), String.valueOf(ad.getInteractionType()),
                extra == null ? null : String.valueOf(extra), null);
    }
}
