/*
 * Image loader displayer that tints each loaded bitmap with one color through
 * ImageUtils.tintImage, using the target view's context, before setting it on the view.
 */
package com.quavafen.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.ColorInt;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.quavafen.utils.ImageUtils;

/**
 * 给图片进行染色
 */
public class TintedBitmapDisplayer implements BitmapDisplayer {

    private int tintColor;

    public TintedBitmapDisplayer() {
    }

    public TintedBitmapDisplayer(@ColorInt int tintColor) {
        this.tintColor = tintColor;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware,
                            LoadedFrom loadedFrom) {
        Context context = imageAware.getWrappedView().getContext();
        // A color of 0, which the no-argument constructor leaves, means unset; the default is
        // written back into the field, so later calls keep using it.
        if (tintColor == 0) {
            // 未指定颜色时使用默认灰色
            tintColor = -6842473;
        }
        imageAware.setImageBitmap(ImageUtils.tintImage(context, bitmap, tintColor));
    }
}
