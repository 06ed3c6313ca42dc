/*
 * The game, comment and guess screens reuse this activity as is. onCreate sets a plain
 * WebViewClient so navigation stays in the view, and attaches the bridge with this activity as
 * context and host. It then loads the URL only when the extra is non-empty. onDestroy releases the
 * bridge, then the WebView.
 */
package com.quavafen.ad.chuanshanjia.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenlara.bearsports.R;
import com.quavafen.webview.appinterface.WebAppInterface;
import com.quavafen.webview.appinterface.WebViewInterfaceUtils;

/**
 * A screen that shows the page of its EXTRA_URL in a WebView with the "Platform" bridge.
 */
public class AdWebActivity extends AppCompatActivity {
    public static final String EXTRA_URL = "url";
    protected WebView webView;
    private WebAppInterface webAppInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_web);
        webView = findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient());
        webAppInterface = WebViewInterfaceUtils.setFullFunctionForWebView(this, this, webView);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // A missing or empty EXTRA_URL leaves a blank page, though the bridge is still attached.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // The bridge is always set in onCreate, which runs before onDestroy.
        webAppInterface.destory();
        webView.destroy();
        super.onDestroy();
    }
}
