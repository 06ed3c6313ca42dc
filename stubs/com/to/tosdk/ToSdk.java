// Stand-in for the ToSdk ad platform: a reward video load answers on the main thread with a local ad.
package com.to.tosdk;

import android.os.Handler;
import android.os.Looper;

public final class ToSdk {

    private ToSdk() {
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void loadRewardVideo(final ToLoadCallback<ToRewardVideoAd> callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onLoaded(new ToRewardVideoAd());
            }
        });
    }
}
