/*
 * Handles "launch_vc_ad_video" JSON by fetching the ad configuration for launchParams.codeId,
 * turning each entry of data.adInfo into an AdInfoBean, and loading those ads in the calling
 * Activity. A listener that belongs to this one launch reports request, show, click, error and
 * close events to EventTracker, tagged with the launch codeId and the adId and showType picked at
 * onAdStart. It never returns an Intent, so the chain carries on past it and LaunchRouter reports
 * no callback for ad launches.
 */
package com.quavafen.jump.strategy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.quavafen.ad.chuanshanjia.AdManager;
import com.quavafen.ad.chuanshanjia.AdVideoLoader;
import com.quavafen.ad.chuanshanjia.bean.AdInfoBean;
import com.quavafen.jump.LaunchConstants;
import com.quavafen.statistics.EventTracker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告视频
 *
 * :launch_vc_ad_video
 */

public class IosAdVideoStrategy extends AbstractIntentStrategy {

    private static final String TAG = "IOSLaunchAdVideo";
    private static final String FULL_SCREEN_VIDEO_TYPE = "FULL_SCREEN_VIDEO";
    private static final String REWARD_VIDEO_TYPE = "REWARD_VIDEO";

    @Override
    public Intent createIntentMySelf(final Context context, String jsonStr) {
        try {
            JSONObject object = new JSONObject(jsonStr);
            String launchType = object.optString("launch");
            // A missing "launch" gives "" from optString, so it never matches and the chain moves
            // on.
            if (!launchType.equals(LaunchConstants.LaunchType.VC_AD_VIDEO)) {
                return null;
            }
            object = object.optJSONObject("launchParams");
            // Without launchParams nothing is loaded, and null is returned as for any other JSON.
            if(object != null) {
                final String codeId = object.optString("codeId");
                final String uuid = object.optString("uuid");
                // The rest runs only when the configuration answer comes back through this
                // callback.
                AdManager.getInstance().loadAdConfig(codeId, new AdManager.AdCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        JSONObject result = response.optJSONObject("result");
                        // A missing "result" counts as status 0, and only status 1 loads ads;
                        // anything else ends silently.
                        int status = result == null ? 0 : result.optInt("status");
                        if(status == 1){
                            JSONObject data = response.optJSONObject("data");
                            JSONArray adInfos = data == null ? null : data.optJSONArray("adInfo");
                            final List<AdInfoBean> beans = new ArrayList<>();
                            // The loop guard covers a missing adInfo array, in which case an empty
                            // list still reaches loadAds.
                            for (int i = 0; adInfos != null && i < adInfos.length(); i++) {
                                AdInfoBean bean = new AdInfoBean();
                                // An entry that is not an object is skipped, so bean indices can
                                // shift; for example, if adInfo[1] fails, adInfo[2] becomes
                                // beans[1].
                                try {
                                    JSONObject info = adInfos.getJSONObject(i);
                                    bean.setShowType(info.optString("showType"));
                                    bean.setCodeId(info.optString("codeId"));
                                    bean.setAdId(info.optLong("adId"));
                                    // Every bean gets the launch's codeId as its space id, not the
                                    // entry's own codeId. A non-empty codeId must be numeric for
                                    // Integer.parseInt.
                                    bean.setSpaceId(TextUtils.isEmpty(codeId) ? 0 : Integer.parseInt(codeId));
                                    bean.setUuId(uuid);
                                    bean.setTaskCode(info.optString("taskCode"));
                                    beans.add(bean);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // context must be an Activity for this cast, so launches from a
                            // non-Activity context cannot play ads here.
                            AdVideoLoader.create((Activity) context).loadAds(beans,true,new AdVideoLoader.AdVideoListener() {
                                // adId and showType belong to this launch's listener, so overlapping
                                // ad launches keep their own values.
                                private long adId = 0L;
                                private String showType;

                                @Override
                                public void onVideoComplete() {
                                }

                                @Override
                                public void onSkipped(int progress) {
                                }

                                @Override
                                public void onAdStart(String platform,int index) {
                                    // index points into beans, so it must be
                                    // within 0..beans.size()-1; the ad id and show type it finds
                                    // are then kept for the later events.
                                    AdInfoBean bean = beans.get(index);
                                    if(bean != null){
                                        adId = bean.getAdId();
                                        showType = bean.getShowType();
                                    }
                                    // adId and showType are stored before this event, so
                                    // request_ad already carries the picked ad. codeId + "" turns
                                    // a missing codeId into "".
                                    EventTracker.getInstance().track("view", "outside_ad",
                                            "request_ad",
                                            platform, null, null, codeId + "", adId + "", showType, null);
                                }

                                @Override
                                public void onAdShow(String platform,int index) {
                                    // Uses the values from the latest onAdStart; before any start
                                    // they are "0" and null.
                                    EventTracker.getInstance().track("view", "outside_ad",
                                            "show_ad",
                                            platform, null, null, codeId + "", adId + "", showType, null);
                                }

                                @Override
                                public void onAllFailed() {

                                }

                                @Override
                                public void onAdClick(String platform,int index) {
                                    EventTracker.getInstance().track("click", "outside_ad",
                                            "click_ad",
                                            platform, null, null, codeId + "", adId + "", showType, null);
                                }

                                @Override
                                public void onAdError(String platform, int index, String errorMsg) {
                                    // Same tags as the other events, plus the platform's error
                                    // text in the extras.
                                    EventTracker.getInstance().trackWithExtras("state", "outside_ad",
                                            "request_ad_failed",
                                            platform, null, null, codeId + "", adId + "", showType, null,
                                            errorMsg,null,null,null,null);
                                }

                                @Override
                                public void onAdReady(Object result) {
                                }

                                @Override
                                public void onAdClose(String platform,int index, boolean isSkipped) {
                                    // Logged as a click with finish_ad whether or not isSkipped is
                                    // true.
                                    EventTracker.getInstance().track("click", "outside_ad",
                                            "finish_ad",
                                            platform, null, null, codeId + "", adId + "", showType, null);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailed(String msg) {
                        // A failed configuration request shows a long toast asking the user to
                        // retry, and no ads load.
                        Toast.makeText(context,"网络出现了点问题，请重试。",Toast.LENGTH_LONG).show();
                    }
                });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached on every path, including a matched launch, so this strategy never ends the
        // chain.
        return null;
    }
}
