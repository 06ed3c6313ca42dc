// Stand-in for the ByteDance ad SDK's TTNativeAd: a text ad named after its code id that reports clicks on the views handed in;
// every second ad of a load is an app-download ad, whose clicks run its download through the download listener.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

public class TTNativeAd {
    static final int INTERACTION_LANDING_PAGE = 3;
    static final int INTERACTION_DOWNLOAD = 4;
    static final int IMAGE_MODE_LARGE = 3;
    private static final long APK_BYTES = 1000L;
    private final int interactionType;
    private TTAppDownloadListener downloadListener;
    private final String title;
    private final String description;
    private final TextView adView;

    TTNativeAd(Context context, String codeId, int index) {
        title = "Ad " + codeId;
        description = title + " #" + index;
        interactionType = index % 2 == 0 ? INTERACTION_DOWNLOAD : INTERACTION_LANDING_PAGE;
        adView = new TextView(context);
        adView.setText(description);
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getButtonText() {
        return "Open";
    }

    public int getInteractionType() {
        return interactionType;
    }

    public int getImageMode() {
        return IMAGE_MODE_LARGE;
    }

    /**
     * Always empty in this stub, while the SDK's ads give the images of their creative.
     */
    public List<TTImage> getImageList() {
        return Collections.emptyList();
    }

    public TTImage getIcon() {
        return null;
    }

    public Bitmap getAdLogo() {
        return null;
    }

    public View getAdView() {
        return adView;
    }

    /**
     * The activity is ignored in this stub, while the SDK uses it to show the download prompt of
     * download ads.
     */
    public void setActivityForDownloadApp(Activity activity) {
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    /** A click on a download ad downloads and installs its app, reported to the listener set last. */
    private void download() {
        final TTAppDownloadListener listener = downloadListener;
        if (interactionType != INTERACTION_DOWNLOAD || listener == null) {
            return;
        }
        final String file = title.replace(' ', '_') + ".apk";
        // This stub downloads and installs nothing and only reports a made-up run of progress,
        // while the SDK really fetches and installs the app.
        TTAdNative.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadActive(APK_BYTES, 0L, file, title);
                listener.onDownloadActive(APK_BYTES, APK_BYTES / 2, file, title);
                listener.onDownloadFinished(APK_BYTES, file, title);
                listener.onInstalled(file, title);
            }
        });
    }

    /** Taps on clickViews report onAdClicked, on creativeViews onAdCreativeClick; the show is reported next on the main thread. */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           final AdInteractionListener listener) {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(v, TTNativeAd.this);
                download();
            }
        };
        View.OnClickListener creative = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdCreativeClick(v, TTNativeAd.this);
                download();
            }
        };
        setClickListener(clickViews, click);
        setClickListener(creativeViews, creative);
        TTAdNative.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(TTNativeAd.this);
            }
        });
    }

    private static void setClickListener(List<View> views, View.OnClickListener listener) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }
}
