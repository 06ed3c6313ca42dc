/*
 * The base dialog parses the slots. Here confirm plays the videoAds list instead of rewarding at
 * once. Card slots show in video style, with reward info given to the loader before loading. Of
 * the player's callbacks, only onAllFailed and onAdClose act: the first shows a toast and leaves
 * the dialog open, the second completes the reward.
 */
package com.quavafen.ad.chuanshanjia.dialog;

import android.widget.Toast;

import com.fenlara.bearsports.R;
import com.quavafen.ad.chuanshanjia.AdVideoLoader;
import com.quavafen.ad.chuanshanjia.ChuanshanjiaAdLoader;

/**
 * Reward dialog whose reward is earned by watching a video: confirm plays the video slots in
 * order (AdVideoLoader) and the reward completes when the video is closed.
 */
public class VideoAdDialogFragment extends BaseAdDialogFragment {

    /**
     * Every reward dialog takes this type through setOnAdFinishListener. completeReward calls it
     * once the reward is done.
     */
    public interface OnAdFinishListener {
        void onAdFinish();
    }

    public static VideoAdDialogFragment newInstance(String adJson, String id) {
        // With no taskCode argument, slots without their own take the reply's taskCode.
        return withArgs(new VideoAdDialogFragment(), adJson, id, null);
    }

    public static VideoAdDialogFragment newInstance(String adJson, String id, String taskCode, String slot) {
        return withArgs(new VideoAdDialogFragment(), adJson, id, taskCode);
    }

    @Override
    protected int cardStyle() {
        return ChuanshanjiaAdLoader.STYLE_VIDEO;
    }

    @Override
    protected int confirmText() {
        return R.string.ad_dialog_video_confirm;
    }

    @Override
    protected void onCardLoader(ChuanshanjiaAdLoader loader) {
        // Passes the doudou number (0 if missing) and the convertedRmb text ("" if missing). data
        // is already parsed, since the hook runs in onCreateView after parseAdJson.
        loader.setRewardInfo(false, true, data.optInt("number"), 0, data.optString("convertedRmb"));
    }

    @Override
    protected void onConfirm() {
        // A tap after the dialog is detached from its activity does nothing.
        if (getActivity() == null) {
            return;
        }
        AdVideoLoader.create(getActivity()).loadAds(videoAds, true, new AdVideoLoader.AdVideoListener() {
            @Override
            public void onAdStart(String platform, int index) {
            }

            @Override
            public void onAdReady(Object ad) {
            }

            @Override
            public void onAdError(String platform, int index, String error) {
            }

            @Override
            public void onAllFailed() {
                if (getContext() != null) {
                    // The failure can arrive after the dialog is detached, so the toast needs a
                    // live context.
                    Toast.makeText(getContext(), R.string.ad_dialog_video_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onSkipped(int index) {
            }

            @Override
            public void onAdShow(String platform, int index) {
            }

            @Override
            public void onAdClick(String platform, int index) {
            }

            @Override
            public void onAdClose(String platform, int index, boolean isSkipped) {
                // Runs on every close, skipped or not: completeReward reports the bonus, tells the
                // listener and dismisses this dialog.
                completeReward();
            }
        });
    }
}
