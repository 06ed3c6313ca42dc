package com.gardetor.bearbill.fragment;

import android.support.v4.app.Fragment;

/**
 * A game page inside a screen; its ad dialogs report back to the page when done.
 */
public class GameWithAdWebFragment extends Fragment {
}
