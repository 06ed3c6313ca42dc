/*
 * Connects an ad SDK native ad to the app by registering its views for interaction and installing
 * a download listener. Each SDK callback it overrides is forwarded to an AdEventListener supplied
 * by the caller. bindNativeAd only forwards. bindDownloadListener also reports download and
 * install milestones to EventTracker and shows a Toast when a download fails or finishes. The
 * listener may be null, in which case events are dropped. bindDownloadListener reads the ad's
 * metadata inside its callbacks, so its AdInfoBean must be non-null.
 */
package com.quavafen.ad.chuanshanjia;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.gardetor.bearbill.QuavafenApplication;
import com.quavafen.ad.chuanshanjia.bean.AdInfoBean;
import com.quavafen.statistics.EventTracker;

import java.util.List;

/**
 * Stateless holder of static binding methods; each call wires fresh anonymous callbacks to the
 * given ad.
 */
public class ChuanshanjiaAdBinder {


    /**
     * Callback set that the binder forwards to. The methods ending in 2 mirror the SDK callbacks
     * of the same name and receive the same arguments.
     */
    public interface AdEventListener {

        /**
         * Called for both a plain ad click and a creative click, so implementations cannot tell
         * the two apart.
         */
        void onClick();

        void onIdle2();

        void onDownloadActive2(long totalBytes, long currentBytes, String fileName, String appName);

        void onDownloadPaused2(long totalBytes, long currentBytes, String fileName, String appName);

        void onDownloadFailed2(long totalBytes, long currentBytes, String fileName, String appName);

        void onDownloadFinished2(long totalBytes, String fileName, String appName);

        void onInstalled2(String fileName, String appName);

        void onAdShow2();

    }

    /**
     * Registers the container together with clickViews and creativeViews, then sets a download
     * listener that only forwards. No events are tracked here, and creativeViews may be null.
     */
    public static void bindNativeAd(final AdInfoBean adInfo, TTNativeAd nativeAd, @NonNull ViewGroup container, @NonNull List<View> clickViews, @Nullable List<View> creativeViews, final AdEventListener listener) {
        nativeAd.registerViewForInteraction(container, clickViews, creativeViews,
                new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                        if (listener != null) {
                            listener.onClick();
                        }
                    }

                    // A creative-view click is reported through the same onClick as a normal
                    // click.
                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                        if (listener != null) {
                            listener.onClick();
                        }
                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        if (listener != null) {
                            listener.onAdShow2();
                        }
                    }
                });

        // Download events are forwarded unchanged, without the EventTracker reports and Toasts
        // that bindDownloadListener adds.
        nativeAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                if (listener != null) {
                    listener.onIdle2();
                }
            }

            @Override
            public void onDownloadActive(long totalBytes, long currentBytes, String fileName, String appName) {
                if (listener != null) {
                    listener.onDownloadActive2(totalBytes, currentBytes, fileName, appName);
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currentBytes, String fileName, String appName) {
                if (listener != null) {
                    listener.onDownloadPaused2(totalBytes, currentBytes, fileName, appName);
                }
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currentBytes, String fileName, String appName) {
                if (listener != null) {
                    listener.onDownloadFailed2(totalBytes, currentBytes, fileName, appName);
                }
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (listener != null) {
                    listener.onDownloadFinished2(totalBytes, fileName, appName);
                }
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (listener != null) {
                    listener.onInstalled2(fileName, appName);
                }
            }
        });
    }

    /**
     * Installs only the download listener, leaving view registration to the caller. Besides
     * forwarding, it records to_download once, finish_download with result flag 0 on failure or 1
     * on success, and finish_install on install. Every report is tagged with adInfo's task code,
     * uuid, space id, ad id and show type.
     */
    public static void bindDownloadListener(final AdInfoBean adInfo, TTNativeAd nativeAd, final AdEventListener listener) {

        nativeAd.setDownloadListener(new TTAppDownloadListener() {
            // Per-listener flag. Each call to bindDownloadListener starts a new one at false, so a
            // second binding can report to_download again.
            boolean downloadStartTracked = false;
            @Override
            public void onIdle() {
                if (listener != null) {
                    listener.onIdle2();
                }
            }

            @Override
            public void onDownloadActive(long totalBytes, long currentBytes, String fileName, String appName) {
                if (listener != null) {
                    listener.onDownloadActive2(totalBytes, currentBytes, fileName, appName);
                }

                // Track the download start only once
                if (currentBytes > 0L && !downloadStartTracked){
                    // Progress callbacks with zero bytes are skipped, so the event is recorded at
                    // the first callback showing real data. For example, callbacks at 0 and then
                    // 4096 bytes record on the second.
                    EventTracker.getInstance().trackWithExtras("state", "outside_ad", "to_download", "chuanshanjia",
                            adInfo.getTaskCode(), adInfo.getUuId(), adInfo.getSpaceId() + "", adInfo.getAdId() + "", adInfo.getShowType(), null, null,null,null,null,null);
                    // Set after tracking, so later progress callbacks, including those after a
                    // pause and resume, do not report again.
                    downloadStartTracked = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currentBytes, String fileName, String appName) {
                if (listener != null) {
                    listener.onDownloadPaused2(totalBytes, currentBytes, fileName, appName);
                }
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currentBytes, String fileName, String appName) {
                if (listener != null) {
                    listener.onDownloadFailed2(totalBytes, currentBytes, fileName, appName);
                }
                // Failures are not deduplicated: each onDownloadFailed call records another
                // finish_download with result 0.
                EventTracker.getInstance().trackWithExtras("state", "outside_ad", "finish_download", "chuanshanjia",
                        adInfo.getTaskCode(), adInfo.getUuId(), adInfo.getSpaceId() + "", adInfo.getAdId() + "",
                        adInfo.getShowType(), null, "0",null,null,null,null);
                // Long Toast on the application context naming the app, saying the download failed
                // and asking the user to check permission settings.
                Toast.makeText(QuavafenApplication.getAppContext(), appName + "下载失败 请留意手机权限设置！", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (listener != null) {
                    listener.onDownloadFinished2(totalBytes, fileName, appName);
                }
                // Same event name as the failure branch, told apart only by the result flag 1.
                EventTracker.getInstance().trackWithExtras("state", "outside_ad", "finish_download", "chuanshanjia",
                        adInfo.getTaskCode(), adInfo.getUuId(), adInfo.getSpaceId() + "", adInfo.getAdId() + "",
                        adInfo.getShowType(), null, "1",null,null,null,null);
                // Long Toast naming the app, saying the download has finished and reminding the
                // user to open it.
                Toast.makeText(QuavafenApplication.getAppContext(), appName + "已下载完成 记得打开哦！", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (listener != null) {
                    listener.onInstalled2(fileName, appName);
                }
                // Install is recorded with result 1; this listener has no failure counterpart for
                // installs.
                EventTracker.getInstance().trackWithExtras("state", "outside_ad", "finish_install", "chuanshanjia",
                        adInfo.getTaskCode(), adInfo.getUuId(), adInfo.getSpaceId() + "", adInfo.getAdId() + "",
                        adInfo.getShowType(), null, "1",null,null,null,null);
            }
        });
    }
}
