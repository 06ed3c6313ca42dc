/*
 * Recolours a bitmap into a new ARGB_8888 bitmap of the same size and leaves the source untouched.
 */
package com.quavafen.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/**
 * 图片处理
 */
public class ImageUtils {

    /**
     * 返回按颜色染色后的副本，保留原图透明度
     */
    public static Bitmap tintImage(Context context, Bitmap bitmap, int color) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // SRC_IN keeps each source pixel's alpha and replaces its colour; with opaque red, a pixel
        // at alpha 128 becomes red at alpha 128.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }
}
