// Stand-in for the ToSdk ad platform's AdSdk: the listener of app-download ads and its ad info.
package com.to.tosdk;

public final class AdSdk {

    private AdSdk() {
    }

    /** The ad the host registered its listener for. */
    public static class AdInfo {
    }

    public interface AdListener {
        void onAdLoaded(AdInfo adInfo);

        void onAdShown(AdInfo adInfo);

        void onAdClosed(AdInfo adInfo);

        void onDownloadStart(AdInfo adInfo, String packageName);

        void onDownloadSuccess(AdInfo adInfo, String packageName, String path);

        void onInstalled(AdInfo adInfo, String packageName, String installedPath);
    }
}
