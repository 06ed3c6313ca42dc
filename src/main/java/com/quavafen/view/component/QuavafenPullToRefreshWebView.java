/*
 * Wraps one full-size WebView in a SwipeRefreshLayout: a pull reloads the page, and the inner
 * subclass forwards every vertical scroll change to the listener set through setOnScrollListener.
 * Callers reach the WebView through getRefreshableView to configure and load it.
 */
package com.quavafen.view.component;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.d;

/**
 * A WebView that reloads its page when pulled down, and reports its vertical scroll offset to
 * the scroll listener.
 */
public class QuavafenPullToRefreshWebView extends SwipeRefreshLayout {
    private final WebView webView;
    private d onScrollListener;

    public QuavafenPullToRefreshWebView(Context context) {
        this(context, null);
    }

    public QuavafenPullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new ScrollWebView(context);
        addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
                // The spinner is cleared right after the reload starts, not when the page finishes
                // loading.
                setRefreshing(false);
            }
        });
    }

    public WebView getRefreshableView() {
        return webView;
    }

    public void setOnScrollListener(d listener) {
        onScrollListener = listener;
    }

    /**
     * An inner, non-static class, so it reads the enclosing view's current listener on each
     * scroll.
     */
    private class ScrollWebView extends WebView {
        ScrollWebView(Context context) {
            super(context);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            if (onScrollListener != null) {
                // Only the new top offset t is passed on, and nothing is sent while no listener is
                // set.
                onScrollListener.a(t);
            }
        }
    }
}
