package com.gardetor.bearbill.fragment;

/**
 * A web page inside a screen.
 */
public class WebFragment extends BaseWebFragment {

    public static WebFragment newInstance(String url) {
        return withUrl(new WebFragment(), url);
    }
}
