package com.gardetor.bearbill.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Indeterminate loading spinner; release() stops and hides it when its screen goes away.
 */
public class LoadingView extends ProgressBar {

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Always indeterminate, so there is no progress value to set.
        setIndeterminate(true);
    }

    /**
     * GONE also gives up its layout space.
     */
    public void release() {
        clearAnimation();
        setVisibility(GONE);
    }
}
