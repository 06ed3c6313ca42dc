/*
 * Hosts a pull-to-refresh WebView that loads a fixed https page, with a toolbar overlay that fades
 * in as the content scrolls. onCreate registers the scroll listener, hides the toolbar, and sets
 * up the WebView through initWebView before loading the page. That order puts the JavaScript
 * bridge and settings in place before the first request. The scroll callback turns the offset into
 * a toolbar alpha and switches the status bar color in the same step.
 */
package com.gardetor.bearbill;

import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.common.log.Logger;
import com.handmark.pulltorefresh.library.d;
import com.gardetor.bearbill.storage.StatusBarUtils;
import com.fenlara.bearsports.R;
import com.quavafen.view.component.QuavafenPullToRefreshWebView;
import com.quavafen.view.component.WebActionBar;
import com.quavafen.webview.appinterface.WebAppInterface;
import com.quavafen.webview.appinterface.WebViewInterfaceUtils;

public class SliderMainActivity extends AppCompatActivity {
    private QuavafenPullToRefreshWebView pullRefreshWebView;
    private WebView webView;
    private WebAppInterface webAppInterface;
    private WebActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.draw_left_layout);

        pullRefreshWebView = findViewById(R.id.webView);
        webView = pullRefreshWebView.getRefreshableView();
        pullRefreshWebView.setOnScrollListener(new d() {

            @Override
            public void a(int translateY) {
                Logger.print(translateY);
                // 滚动 300 像素内标题栏逐渐显示
                float alpha = 1 - (300 - translateY)/ (float) 300;
                // Only values above 1 (offsets beyond 300) are clamped and turn the status bar
                // white; exactly 1 takes the else branch. Worked values: translateY 150 gives 1 -
                // 150/300 = 0.5, and 450 gives 1 - (-150)/300 = 1.5, clamped to 1.
                if(alpha > 1){
                    alpha = 1;
                    StatusBarUtils.setStatusBarColor(getWindow(), Color.WHITE);
                } else{
                    StatusBarUtils.setStatusBarColor(getWindow(), 0);
                }
                Logger.print(alpha);
                actionBar.setAlpha(alpha);


            }
        });
        actionBar = findViewById(R.id.tool_bar);
        // Starts fully transparent; only the scroll listener above raises it.
        actionBar.setAlpha(0);

        initWebView();
        webView.loadUrl("https://www.baidu.com");


        StatusBarUtils.initWindow(getWindow());


    }

    private void initWebView() {
        // 允许webview 加载JS
        final WebSettings settings = webView.getSettings();
        // 支持android和js交互
        webAppInterface = new WebAppInterface(this);
        webAppInterface.setWebView(webView);
        // Page scripts reach the bridge under the name Platform, and the bridge is given this
        // WebView through setWebView just before.
        webView.addJavascriptInterface(webAppInterface, "Platform");
        WebViewInterfaceUtils.setFullFunctionForWebView(this, webView);
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Hands the certificate error to the default WebViewClient handling.
                super.onReceivedSslError(view, handler, error);
            }
        });

    }
}
