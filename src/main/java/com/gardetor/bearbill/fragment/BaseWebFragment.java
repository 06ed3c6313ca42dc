package com.gardetor.bearbill.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenlara.bearsports.R;
import com.quavafen.webview.appinterface.WebAppInterface;
import com.quavafen.webview.appinterface.WebViewInterfaceUtils;

/**
 * Shows the page of its "url" argument in a WebView with the "Platform" bridge; ad dialogs the
 * page asks for open on this fragment.
 */
abstract class BaseWebFragment extends Fragment {
    static final String KEY_URL = "url";
    protected WebView webView;
    private WebAppInterface webAppInterface;

    static <T extends BaseWebFragment> T withUrl(T fragment, String url) {
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_ad_web, container, false);
        webView = view.findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient());
        webAppInterface = WebViewInterfaceUtils.setFullFunctionForWebView(getActivity(), this, webView);
        if (getArguments() != null && getArguments().getString(KEY_URL) != null) {
            webView.loadUrl(getArguments().getString(KEY_URL));
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        webAppInterface.destory();
        webView.destroy();
        super.onDestroyView();
    }
}
