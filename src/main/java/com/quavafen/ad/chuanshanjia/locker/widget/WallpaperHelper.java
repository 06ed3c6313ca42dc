package com.quavafen.ad.chuanshanjia.locker.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

/**
 * Darkens a copy of the wallpaper so the white lock screen text stays readable on it.
 */
public class WallpaperHelper {
    /**
     * Black at alpha 0x66, which is 102 of 255, about 40%.
     */
    private static final int DIM_COLOR = Color.argb(0x66, 0, 0, 0);

    public Bitmap process(Bitmap wallpaper) {
        // The copy is mutable so the Canvas can draw on it; the passed bitmap is not drawn on.
        Bitmap dimmed = wallpaper.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(dimmed).drawColor(DIM_COLOR);
        return dimmed;
    }
}
