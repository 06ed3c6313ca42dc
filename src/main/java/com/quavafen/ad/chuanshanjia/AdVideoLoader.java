/*
 * Loads video ads from a list of entries, one entry at a time, moving on to the next entry
 * whenever loading or playback fails, and calls onAllFailed once the list runs out. Each entry's
 * show type picks one of three paths: a reward video or a full-screen video through TTAdNative, or
 * a reward video through ToSdk. The shared currentIndex ties every listener event and every
 * tracking event to the entry in use, and the report methods read adList at that index. Call
 * loadAds first, since it resets the index and flags and supplies the listener.
 */
package com.quavafen.ad.chuanshanjia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.gardetor.bearbill.QuavafenApplication;
import com.gardetor.bearbill.ad.TtAdHelper;
import com.gardetor.bearbill.storage.ToastUtils;
import com.quavafen.account.manager.AccountManager;
import com.quavafen.ad.chuanshanjia.bean.AdInfoBean;
import com.quavafen.statistics.EventTracker;
import com.to.tosdk.ToLoadCallback;
import com.to.tosdk.ToRewardVideoAd;
import com.to.tosdk.ToSdk;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 加载穿山甲广告
 */
public class AdVideoLoader {
    /**
     * Toast length for the download finished and failed messages in reportDownloadFinish.
     */
    public static final int TOAST_DURATION = Toast.LENGTH_LONG;
    /**
     * Platform name passed to the listener for REWARD_VIDEO and FULL_SCREEN_VIDEO entries.
     */
    public static final String PLATFORM_NAME = "chuanshanjia";
    /**
     * Platform name passed to the listener for TOPONE_REWARD_VIDEO entries.
     */
    private static final String TONGWAN_PLATFORM = "tongwan";
    /**
     * The three show type strings are matched against an entry's show type with equals, so case
     * and spelling must match exactly.
     */
    private static final String TOPONE_SHOW_TYPE = "TOPONE_REWARD_VIDEO";
    private static final String FULL_SCREEN_SHOW_TYPE = "FULL_SCREEN_VIDEO";
    private static final String REWARD_SHOW_TYPE = "REWARD_VIDEO";
    @SuppressLint("StaticFieldLeak")
    private static WeakReference<AdVideoLoader> instance;
    /**
     * Used to show ads and toasts, and to build adNative in the constructor.
     */
    Activity activity;
    /**
     * Created once per loader and reused for every entry that goes through TTAdNative.
     */
    private TTAdNative adNative;
    /**
     * The loader's own copy of the entries; loadAds clears and refills it, so later changes to the
     * caller's list do not affect it.
     */
    private List<AdInfoBean> adList;
    /**
     * When true, a loaded ad is shown at once; when false, it goes to the listener through
     * onAdReady.
     */
    private boolean showOnLoad;
    private AdVideoListener callback;
    /**
     * Position in adList of the entry being loaded or shown. Each failure raises it by one, and
     * loadNext resets it to 0 once it passes the end.
     */
    int currentIndex;
    /**
     * Set by each onAdShow handler and cleared by loadAds.
     */
    boolean adShown;
    // 视频是否被跳过
    boolean videoSkipped = false;

    /**
     * Needs TtAdHelper's ad manager to be ready, since adNative is built here.
     */
    private AdVideoLoader(Activity activity) {
        this.activity = activity;
        adNative = TtAdHelper.getAdManager().createAdNative(activity);
        adList = new ArrayList<>();
    }

    /**
     * Every call builds a new loader and replaces the static instance, so the previous loader is
     * no longer held here. The instance is held weakly, so it keeps no finished Activity.
     */
    public static AdVideoLoader create(Activity activity) {
        AdVideoLoader loader = new AdVideoLoader(activity);
        instance = new WeakReference<>(loader);
        return loader;
    }

    /**
     * Resets the index and both flags, then starts from the first entry. A null list keeps the
     * previous entries, so loadAds(null, ...) runs the old list again from index 0 with the new
     * listener.
     */
    public void loadAds(List<AdInfoBean> list, boolean showInCallback, AdVideoListener listener) {
        showOnLoad = showInCallback;
        callback = listener;
        currentIndex = 0;
        adShown = false;
        videoSkipped = false;
        if (list != null) {
            adList.clear();
            adList.addAll(list);
        }
        loadNext();
    }

    /**
     * Walks the list by recursion. The load failure handlers call it again after raising
     * currentIndex. Example: for entries [null, REWARD_VIDEO], index 0 is skipped and index 1 is
     * loaded. If that load fails, index 2 reaches the end, so the index is reset to 0 and
     * onAllFailed fires.
     */
    final void loadNext() {
        if (currentIndex >= adList.size()) {
            currentIndex = 0;
            if (callback != null) {
                callback.onAllFailed();
            }
            return;
        }
        AdInfoBean adInfo = adList.get(currentIndex);
        // An entry that is null, or has no code id or show type, is passed over for the next one.
        if (adInfo == null || TextUtils.isEmpty(adInfo.getCodeId()) || TextUtils.isEmpty(adInfo.getShowType())) {
            currentIndex++;
            loadNext();
            return;
        }

        if (callback != null) {
            // Fires before any loading begins, even for an entry whose show type then matches none
            // of the constants. Only TOPONE_REWARD_VIDEO entries report the tongwan platform name.
            callback.onAdStart(TOPONE_SHOW_TYPE.equals(adInfo.getShowType()) ? TONGWAN_PLATFORM : PLATFORM_NAME, currentIndex);
        }

        // A show type that matches none of the three constants loads nothing after onAdStart; the
        // next entry is tried.
        if (FULL_SCREEN_SHOW_TYPE.equals(adInfo.getShowType())) {
            // The flag and listener are passed as values. Callbacks from this load use the
            // listener that was current when the load began.
            loadFullScreenVideo(adInfo.getCodeId(), showOnLoad, callback);
        } else if (REWARD_SHOW_TYPE.equals(adInfo.getShowType())) {
            loadRewardVideo(adInfo.getCodeId(), showOnLoad, callback);
        } else if (TOPONE_SHOW_TYPE.equals(adInfo.getShowType())) {
            loadTongwanVideo(callback);
        } else {
            currentIndex++;
            loadNext();
        }
    }

    /**
     * Requests a vertical reward video for the given code id, with a reward of 3 "金币" and the
     * account id as user id. Both a load error and a later playback error advance to the next
     * entry.
     */
    private void loadRewardVideo(String codeId, boolean showInCallback, AdVideoListener listener) {
        AdSlot rewardSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币")
                .setRewardAmount(3)
                .setUserID(AccountManager.getInstance().getAccountId())
                .setMediaExtra("media_extra")
                .setOrientation(TTAdConstant.VERTICAL)
                .build();

        adNative.loadRewardVideoAd(rewardSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                if (listener != null) {
                    // currentIndex is read before the increment below, so the error names the
                    // entry that failed.
                    listener.onAdError(PLATFORM_NAME, currentIndex, "" + code);
                }
                currentIndex++;
                loadNext();
            }

            @Override
            public void onRewardVideoCached() {

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                // 判断展示类型 直接展示 or 作为缓存 由外部控制时机来展示
                ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        adShown = true;
                        if (listener != null) {
                            listener.onAdShow(PLATFORM_NAME, currentIndex);
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        if (listener != null) {
                            listener.onAdClick(PLATFORM_NAME, currentIndex);
                        }
                    }

                    @Override
                    public void onAdClose() {
                        if (listener != null) {
                            listener.onAdClose(PLATFORM_NAME, currentIndex, videoSkipped);
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        if (listener != null) {
                            listener.onVideoComplete();
                        }
                    }

                    @Override
                    public void onVideoError() {
                        if (listener != null) {
                            listener.onAdError(PLATFORM_NAME, currentIndex, "");
                        }
                        // A playback error after a successful load also starts loading the next
                        // entry.
                        currentIndex++;
                        loadNext();
                    }

                    @Override
                    public void onRewardVerify(boolean verified, int amount, String name) {

                    }

                    // This flag is only passed on to onAdClose; loadAds clears it.
                    @Override
                    public void onSkippedVideo() {
                        videoSkipped = true;
                    }
                });
                ttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    // Kept per ad, so the download start is reported at most once for each loaded
                    // ad.
                    boolean reported = false;
                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.e("mo", "onDownloadActive" + currBytes);
                        // A start is reported only when a progress callback arrives with currBytes
                        // of 0. If the first callback already reports bytes, no start is tracked.
                        if (currBytes == 0 && !reported) {
                            reported = true;
                            reportDownloadStart();
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.e("mo", "onDownloadFailed" + currBytes);
                        reportDownloadFinish(appName, false);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        // On this path a finished download also signals onVideoComplete to the
                        // listener, before the finish is tracked.
                        if (listener != null) {
                            listener.onVideoComplete();
                        }
                        reportDownloadFinish(appName, true);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        reportInstalled();
                    }
                });

                // When showInCallback is false and there is no listener, the loaded ad is neither
                // shown nor passed on.
                if (showInCallback) {
                    ttRewardVideoAd.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "dd");
                } else if (listener != null) {
                    listener.onAdReady(ttRewardVideoAd);
                }

            }
        });
    }

    /**
     * Requests a vertical full-screen video for the code id, with no reward or user settings.
     * Progress is also shown through ToastUtils.showIfEnabled.
     */
    private void loadFullScreenVideo(String codeId, boolean showInCallback, AdVideoListener listener) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)

                .setOrientation(TTAdConstant.VERTICAL)//必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .build();
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                // The error message from the SDK is toasted before moving on to the next entry.
                ToastUtils.showIfEnabled(activity, message);
                if (listener != null) {
                    listener.onAdError(PLATFORM_NAME, currentIndex, "" + code);
                }
                currentIndex++;
                loadNext();
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                ToastUtils.showIfEnabled(activity, "FullVideoAd loaded");

                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        adShown = true;
                        if (listener != null) {
                            listener.onAdShow(PLATFORM_NAME, currentIndex);
                        }
                        ToastUtils.showIfEnabled(activity, "FullVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        if (listener != null) {
                            listener.onAdClick(PLATFORM_NAME, currentIndex);
                        }
                        ToastUtils.showIfEnabled(activity, "FullVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        if (listener != null) {
                            listener.onAdClose(PLATFORM_NAME, currentIndex, videoSkipped);
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        if (listener != null) {
                            listener.onVideoComplete();
                        }
                        ToastUtils.showIfEnabled(activity, "FullVideoAd complete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        // Unlike the reward path, a skip here also notifies onSkipped with the
                        // current index.
                        videoSkipped = true;
                        if (listener != null) {
                            listener.onSkipped(currentIndex);
                        }
                        ToastUtils.showIfEnabled(activity, "FullVideoAd skipped");
                    }
                });

                ad.setDownloadListener(new TTAppDownloadListener() {
                    boolean reported = false;

                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        // The start is tracked only for a first callback that has zero bytes, as
                        // on the reward path.
                        if (currBytes == 0 && !reported) {
                            reportDownloadStart();
                            reported = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        reportDownloadFinish(appName, false);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        reportDownloadFinish(appName, true);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        reportInstalled();
                    }
                });

                // Passes the TTFullScreenVideoAd to onAdReady, so a listener must check the
                // object's type to know which path produced it.
                if (showInCallback) {
                    ad.showFullScreenVideoAd(activity);
                } else if (listener != null) {
                    listener.onAdReady(ad);
                }
            }

            @Override
            public void onFullScreenVideoCached() {
                ToastUtils.showIfEnabled(activity, "FullVideoAd video cached");
            }
        });
    }

    /**
     * Uses no code id from the entry, and shows the ad as soon as it loads whatever showOnLoad
     * says, so onAdReady is never called on this path.
     */
    private void loadTongwanVideo(AdVideoListener callback) {
        ToastUtils.showIfEnabled(activity,"同玩激励视频");
        ToSdk.loadRewardVideo(new ToLoadCallback<ToRewardVideoAd>() {
            @Override
            public void onFailed(String errorMsg) {
                if (callback != null) {
                    // Errors carry the SDK's message text rather than a numeric code.
                    callback.onAdError(TONGWAN_PLATFORM, currentIndex, errorMsg);
                }
                currentIndex++;
                loadNext();
            }

            @Override
            public void onLoaded(ToRewardVideoAd ad) {
                ad.show(activity, new ToRewardVideoAd.InteractionListener() {
                    @Override
                    public void onAdShow(ToRewardVideoAd ad) {
                        adShown = true;
                        if (callback != null) {
                            callback.onAdShow(TONGWAN_PLATFORM, currentIndex);
                        }
                    }

                    @Override
                    public void onDownloadStart(ToRewardVideoAd ad, String appName) {
                        reportDownloadStart();
                    }

                    @Override
                    public void onAdClose(ToRewardVideoAd ad) {
                        if (callback != null) {
                            // The skipped flag is always false for this platform.
                            callback.onAdClose(TONGWAN_PLATFORM, currentIndex, false);
                        }
                    }

                    @Override
                    public void onVideoComplete(ToRewardVideoAd ad) {
                        if (callback != null) {
                            callback.onVideoComplete();
                        }
                    }

                    @Override
                    public void onDownloadFinished(ToRewardVideoAd ad, String appName, String path) {
                        // Passes an empty app name, so the toast shows only the fixed completion
                        // text.
                        reportDownloadFinish("", true);
                    }

                    @Override
                    public void onInstalled(ToRewardVideoAd ad, String appName, String packageName) {
                        reportInstalled();
                    }

                    @Override
                    public void onAdClick(ToRewardVideoAd ad) {

                    }
                });
            }
        });
    }

    /**
     * Tracks a download start for the entry at currentIndex. currentIndex must still be within
     * adList when a download event arrives. Space id and ad id are turned into strings by
     * concatenation.
     */
    final void reportDownloadStart() {
        AdInfoBean adInfo = adList.get(currentIndex);
        EventTracker.getInstance().trackWithExtras("state","outside_ad","to_download","chuanshanjia",adInfo.getTaskCode(),
                adInfo.getUuId(),adInfo.getSpaceId()+"",adInfo.getAdId()+"",adInfo.getShowType(),null,null,null,null,null,null);
    }

    /**
     * Tracks the download result as "1" or "0" and toasts msg followed by a success or failure
     * note. The toast uses the application context rather than the activity.
     */
    final void reportDownloadFinish(String msg, boolean success) {
        AdInfoBean adInfo = adList.get(currentIndex);
        EventTracker.getInstance().trackWithExtras("state","outside_ad","finish_download","chuanshanjia",adInfo.getTaskCode(),
                adInfo.getUuId(),adInfo.getSpaceId()+"",adInfo.getAdId()+"",adInfo.getShowType(),null,success?"1":"0",null,null,null,null);
        Context context = QuavafenApplication.getAppContext();
        Toast.makeText(context, success ? msg+"已下载完成 记得打开哦！" : msg+"下载失败 请留意手机权限设置", TOAST_DURATION).show();
    }

    /**
     * Tracks a finished install for the current entry, with a fixed result of "1".
     */
    final void reportInstalled() {
        AdInfoBean adInfo = adList.get(currentIndex);
        EventTracker.getInstance().trackWithExtras("state","outside_ad","finish_install","chuanshanjia",adInfo.getTaskCode(),
                adInfo.getUuId(),adInfo.getSpaceId()+"",adInfo.getAdId()+"",adInfo.getShowType(),null,"1",null,null,null,null);
    }

    /**
     * Receives progress for the entry at index, which is its position in the list given to
     * loadAds. onAdReady gets a TTRewardVideoAd or a TTFullScreenVideoAd. onSkipped is called only
     * by the full-screen path.
     */
    public interface AdVideoListener {
        void onAdStart(String platform, int index);

        void onAdReady(Object ad);

        void onAdError(String platform, int index, String error);

        /**
         * Called once every entry has been tried or skipped without an ad being shown.
         */
        void onAllFailed();

        void onVideoComplete();

        void onSkipped(int index);

        void onAdShow(String platform, int index);

        void onAdClick(String platform, int index);

        /**
         * isSkipped reflects whether a skip was seen since the last loadAds, not only during this
         * ad.
         */
        void onAdClose(String platform, int index, boolean isSkipped);
    }
}
