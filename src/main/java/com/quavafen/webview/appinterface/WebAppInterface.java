package com.quavafen.webview.appinterface;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.quavafen.ad.chuanshanjia.AdJsBridge;
import com.quavafen.jump.LaunchRouter;

/**
 * The "Platform" object of the app's web pages. Page calls arrive on the bridge thread and are
 * handed on on the main thread; after destory() they are dropped.
 */
public class WebAppInterface {
    private Activity activity;
    // What hosts the page (the activity, or the fragment/dialog showing it): ad dialogs open on it.
    private Object target;
    private WebView webView;

    public WebAppInterface(Activity activity) {
        this(activity, activity);
    }

    /**
     * target goes to AdJsBridge.showAdDialog. The one-argument form uses the activity itself.
     */
    public WebAppInterface(Activity activity, Object target) {
        this.activity = activity;
        this.target = target;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    /**
     * Opens the reward dialog described by the JSON (id, showType, slot, taskCode).
     */
    @JavascriptInterface
    public void showAdDialog(final String paramsJson) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // target and webView are read when this runs on the main thread, not when the page
                // called.
                AdJsBridge.showAdDialog(target, webView, paramsJson);
            }
        });
    }

    /**
     * Plays the ad videos listed in adBonusItem, then calls the page's watchCallback.
     */
    @JavascriptInterface
    public void showBonusAds(final String paramsJson) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                AdJsBridge.showBonusAds(activity, paramsJson, webView);
            }
        });
    }

    /**
     * Routes a launch JSON inside the app.
     */
    @JavascriptInterface
    public void launch(final String launchJson) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                LaunchRouter.launchDirect(activity, launchJson);
            }
        });
    }

    private void runOnMain(final Runnable task) {
        // Read once, since destory() may clear the field between the check and the call.
        final Activity host = activity;
        if (host == null) {
            return;
        }
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again on the main thread, so a call queued before destory() is dropped.
                if (activity != null) {
                    task.run();
                }
            }
        });
    }

    /**
     * Clears all references. Every later page call is ignored.
     */
    public void destory() {
        activity = null;
        target = null;
        webView = null;
    }
}
