/*
 * The guide URL travels in the fragment arguments. onCreateView sets a plain WebViewClient,
 * attaches the bridge with the activity as context and this fragment as host, and loads the page.
 * onDestroyView releases the bridge and destroys the WebView, so each new view gets a fresh pair.
 */
package com.quavafen.ad.chuanshanjia.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenlara.bearsports.R;
import com.quavafen.webview.appinterface.WebAppInterface;
import com.quavafen.webview.appinterface.WebViewInterfaceUtils;

/**
 * 新手引导: shows the guide page in a WebView with the "Platform" bridge; ad dialogs the page asks
 * for open on top of this dialog.
 */
public class NewGuideDialogFragment extends DialogFragment {
    private static final String KEY_HTML_URL = "htmlUrl";
    private WebView webView;
    private WebAppInterface webAppInterface;

    public static NewGuideDialogFragment newInstance(String htmlUrl) {
        NewGuideDialogFragment fragment = new NewGuideDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_HTML_URL, htmlUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_new_guide, container, false);
        webView = view.findViewById(R.id.web_view);
        // A plain WebViewClient keeps page navigation inside this WebView instead of handing links
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        // The bridge returned is kept so onDestroyView can release it.
        webAppInterface = WebViewInterfaceUtils.setFullFunctionForWebView(getActivity(), this, webView);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        // Arguments are expected from newInstance; a fragment made another way has none here.
        webView.loadUrl(getArguments().getString(KEY_HTML_URL));
        return view;
    }

    @Override
    public void onDestroyView() {
        // Releases the bridge first, then the WebView it was attached to.
        webAppInterface.destory();
        webView.destroy();
        super.onDestroyView();
    }
}
