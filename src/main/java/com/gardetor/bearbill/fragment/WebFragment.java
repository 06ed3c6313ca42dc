package com.gardetor.bearbill.fragment;

import android.support.v4.app.Fragment;

/**
 * A web page inside a screen; ad dialogs its page asks for open on this fragment.
 */
public class WebFragment extends Fragment {
}
