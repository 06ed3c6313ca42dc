// Stand-in for the ByteDance ad SDK's TTAdNative: each load answers on the main thread with ads built from the AdSlot; a blank code id fails; a test can make splash loads answer with no ad or time out.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    static final int ERROR_NO_CODE_ID = 40004;
    /** Set by a test: splash loads then answer with a null ad, or answer nothing and time out after their timeout. */
    public static boolean splashAdNull, splashTimesOut;
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface SplashAdListener extends ErrorListener {
        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeAdListener extends ErrorListener {
        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    public interface FeedAdListener extends ErrorListener {
        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface RewardVideoAdListener extends ErrorListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FullScreenVideoAdListener extends ErrorListener {
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    /** Each listener's error report. */
    public interface ErrorListener {
        void onError(int code, String message);
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Runs onLoad on the main thread, or reports an error there when the slot's code id is empty or blank. */
    private static void load(final AdSlot slot, final ErrorListener listener, final Runnable onLoad) {
        post(new Runnable() {
            @Override
            public void run() {
                if (slot.codeId == null || slot.codeId.trim().isEmpty()) {
                    listener.onError(ERROR_NO_CODE_ID, "code id is empty");
                } else {
                    onLoad.run();
                }
            }
        });
    }

    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeout) {
        if (splashTimesOut) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onTimeout();
                }
            }, timeout);
            return;
        }
        load(slot, listener, new Runnable() {
            @Override
            public void run() {
                listener.onSplashAdLoad(splashAdNull ? null : new TTSplashAd(context, slot.codeId));
            }
        });
    }

    public void loadNativeAd(final AdSlot slot, final NativeAdListener listener) {
        load(slot, listener, new Runnable() {
            @Override
            public void run() {
                List<TTNativeAd> ads = new ArrayList<>();
                for (int i = 1; i <= slot.adCount; i++) {
                    ads.add(new TTNativeAd(context, slot.codeId, i));
                }
                listener.onNativeAdLoad(ads);
            }
        });
    }

    public void loadFeedAd(final AdSlot slot, final FeedAdListener listener) {
        load(slot, listener, new Runnable() {
            @Override
            public void run() {
                List<TTFeedAd> ads = new ArrayList<>();
                for (int i = 1; i <= slot.adCount; i++) {
                    ads.add(new TTFeedAd(context, slot.codeId, i));
                }
                listener.onFeedAdLoad(ads);
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        load(slot, listener, new Runnable() {
            @Override
            public void run() {
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
                listener.onRewardVideoCached();
            }
        });
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        load(slot, listener, new Runnable() {
            @Override
            public void run() {
                listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
                listener.onFullScreenVideoCached();
            }
        });
    }
}
