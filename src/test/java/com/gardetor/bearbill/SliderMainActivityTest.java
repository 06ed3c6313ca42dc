/*
 * Starts SliderMainActivity and checks its web view and toolbar. The page loads with JavaScript on
 * and a WebAppInterface bound as "Platform", and the toolbar fades in as the page scrolls.
 */
package com.gardetor.bearbill;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;

import com.fenlara.bearsports.R;
import com.quavafen.view.component.QuavafenPullToRefreshWebView;
import com.quavafen.webview.appinterface.WebAppInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SliderMainActivityTest {

    @Test
    public void loadsPageWithBridgeAndFadesToolbarInOver300px() {
        SliderMainActivity activity = Robolectric.buildActivity(SliderMainActivity.class).setup().get();
        WebView webView = ((QuavafenPullToRefreshWebView) activity.findViewById(R.id.webView)).getRefreshableView();
        assertEquals("https://www.baidu.com", shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getJavascriptInterface("Platform") instanceof WebAppInterface);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        View toolbar = activity.findViewById(R.id.tool_bar);
        // Toolbar alpha follows scrollY divided by 300, capped at 1: a scroll of 0 gives 0, 150
        // gives 0.5, and 300 or more gives 1.
        assertEquals(0F, toolbar.getAlpha(), 0.001F);
        webView.scrollTo(0, 150);
        assertEquals(0.5F, toolbar.getAlpha(), 0.001F);
        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
        webView.scrollTo(0, 300);
        assertEquals(1F, toolbar.getAlpha(), 0.001F);
        // At exactly 300 the status bar is still transparent; it turns white only once the scroll
        // passes 300, as at 450.
        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
        webView.scrollTo(0, 450);
        assertEquals(1F, toolbar.getAlpha(), 0.001F);
        assertEquals(Color.WHITE, activity.getWindow().getStatusBarColor());
    }
}
