package com.quavafen.webview.appinterface;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Sets a WebView up for the app's pages: scripts and storage, and on request the "Platform" bridge.
 */
public class WebViewInterfaceUtils {

    /**
     * Scripts must be on for the page to reach the "Platform" bridge. Wide viewport plus overview
     * mode lays the page out at its own width and zooms out to fit the view.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void setFullFunctionForWebView(Activity activity, WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    /**
     * Also adds the "Platform" bridge; target is what hosts the page, ad dialogs the page asks for open on it.
     */
    @SuppressLint("JavascriptInterface")
    public static WebAppInterface setFullFunctionForWebView(Activity activity, Object target, WebView webView) {
        // Settings go first so scripts are on for the page the bridge is added to.
        setFullFunctionForWebView(activity, webView);
        WebAppInterface webAppInterface = new WebAppInterface(activity, target);
        webAppInterface.setWebView(webView);
        // Android exposes an added object only from the next page load, so call this before
        // loadUrl.
        webView.addJavascriptInterface(webAppInterface, "Platform");
        return webAppInterface;
    }
}
