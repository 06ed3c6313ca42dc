// Stand-in for the ByteDance ad SDK's TTFullScreenVideoAd: showing plays nothing and reports show, completion and close (show, skip and close when a test set skipNext).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTFullScreenVideoAd {
    /** Set by a test: the next ad shown is skipped; showing clears it. */
    public static boolean skipNext;
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd() {
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showFullScreenVideoAd(Activity activity) {
        TTAdNative.post(new Runnable() {
            @Override
            public void run() {
                boolean skip = skipNext;
                skipNext = false;
                if (listener != null) {
                    listener.onAdShow();
                    if (skip) {
                        listener.onSkippedVideo();
                    } else {
                        listener.onVideoComplete();
                    }
                    listener.onAdClose();
                }
            }
        });
    }
}
