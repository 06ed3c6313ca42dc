// Stand-in for the ByteDance ad SDK's TTRewardVideoAd: showing plays nothing and reports show, completion, reward and close.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTRewardVideoAd {
    private final AdSlot slot;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean verified, int amount, String name);

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /**
     * No video is played, unlike the SDK's full-screen player, and the reward is always reported
     * as verified.
     */
    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String sceneName) {
        TTAdNative.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow();
                    listener.onVideoComplete();
                    listener.onRewardVerify(true, slot.rewardAmount, slot.rewardName);
                    listener.onAdClose();
                }
            }
        });
    }
}
