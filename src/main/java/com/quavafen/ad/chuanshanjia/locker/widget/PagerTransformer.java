package com.quavafen.ad.chuanshanjia.locker.widget;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shrinks the side pages of the ad pager to 90% height.
 */
public class PagerTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.9F;

    @Override
    public void transformPage(@NonNull View page, float position) {
        // Position is 0 for the centred page and 1 or -1 one page away. It is clamped so farther
        // pages stay at 0.9. A position of 0.5 gives scale 0.95.
        float offset = Math.min(1F, Math.abs(position));
        page.setScaleY(1F - offset * (1F - MIN_SCALE));
    }
}
