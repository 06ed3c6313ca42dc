// Stand-in for the ByteDance ad SDK's TTAdNative: each load answers on the main thread with ads built from the AdSlot; a blank code id fails.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    static final int ERROR_NO_CODE_ID = 40004;
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeAdListener {
        void onError(int code, String message);

        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    /** An empty or blank code id names no slot: its load fails. */
    private static boolean noCode(AdSlot slot) {
        return slot.codeId == null || slot.codeId.trim().isEmpty();
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeout) {
        post(new Runnable() {
            @Override
            public void run() {
                if (noCode(slot)) {
                    listener.onError(ERROR_NO_CODE_ID, "code id is empty");
                } else {
                    listener.onSplashAdLoad(new TTSplashAd(context, slot.codeId));
                }
            }
        });
    }

    public void loadNativeAd(final AdSlot slot, final NativeAdListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (noCode(slot)) {
                    listener.onError(ERROR_NO_CODE_ID, "code id is empty");
                    return;
                }
                List<TTNativeAd> ads = new ArrayList<>();
                for (int i = 1; i <= slot.adCount; i++) {
                    ads.add(new TTNativeAd(context, slot.codeId, i));
                }
                listener.onNativeAdLoad(ads);
            }
        });
    }

    public void loadFeedAd(final AdSlot slot, final FeedAdListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (noCode(slot)) {
                    listener.onError(ERROR_NO_CODE_ID, "code id is empty");
                    return;
                }
                List<TTFeedAd> ads = new ArrayList<>();
                for (int i = 1; i <= slot.adCount; i++) {
                    ads.add(new TTFeedAd(context, slot.codeId, i));
                }
                listener.onFeedAdLoad(ads);
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (noCode(slot)) {
                    listener.onError(ERROR_NO_CODE_ID, "code id is empty");
                    return;
                }
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
                listener.onRewardVideoCached();
            }
        });
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (noCode(slot)) {
                    listener.onError(ERROR_NO_CODE_ID, "code id is empty");
                    return;
                }
                listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
                listener.onFullScreenVideoCached();
            }
        });
    }
}
