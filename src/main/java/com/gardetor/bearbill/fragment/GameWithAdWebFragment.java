package com.gardetor.bearbill.fragment;

/**
 * A game page inside a screen; its ad dialogs report back to the page when done.
 */
public class GameWithAdWebFragment extends BaseWebFragment {

    public static GameWithAdWebFragment newInstance(String url) {
        return withUrl(new GameWithAdWebFragment(), url);
    }
}
