package com.gardetor.bearbill.fragment;

import android.support.v4.app.Fragment;

/**
 * Calls onFragmentVisible when the fragment is both resumed and visible to the user.
 */
public class BaseFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        // Covers the case where the hint was set before resume.
        if (getUserVisibleHint()) {
            onFragmentVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Covers the case where the fragment is shown while already resumed; both paths can fire
        // in one showing.
        if (isVisibleToUser && isResumed()) {
            onFragmentVisible();
        }
    }

    void onFragmentVisible() {
    }
}
