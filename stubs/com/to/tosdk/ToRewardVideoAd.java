// Stand-in for the ToSdk reward video: showing plays nothing and reports show, completion and close.
package com.to.tosdk;

import android.app.Activity;

public class ToRewardVideoAd {

    ToRewardVideoAd() {
    }

    public interface InteractionListener {
        void onAdShow(ToRewardVideoAd ad);

        void onAdClick(ToRewardVideoAd ad);

        void onAdClose(ToRewardVideoAd ad);

        void onVideoComplete(ToRewardVideoAd ad);

        void onDownloadStart(ToRewardVideoAd ad, String appName);

        void onDownloadFinished(ToRewardVideoAd ad, String appName, String path);

        void onInstalled(ToRewardVideoAd ad, String appName, String packageName);
    }

    public void show(Activity activity, final InteractionListener listener) {
        // Fires show, complete and close at once; a real ad waits on the viewer and may report
        // clicks.
        ToSdk.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(ToRewardVideoAd.this);
                listener.onVideoComplete(ToRewardVideoAd.this);
                listener.onAdClose(ToRewardVideoAd.this);
            }
        });
    }
}
