/*
 * Converts between drawables, bitmaps and JPEG bytes. It shrinks bitmaps toward a byte limit
 * either by lowering JPEG quality or by decoding at growing sample sizes. Every size check uses
 * the length of a JPEG encoding made by compress.
 */
package com.quavafen.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 位图转换与压缩
 */
public class BitmapUtils {

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1, so both sides are clamped to 1, because
        // createBitmap rejects zero or negative sizes.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 从网络地址或本地路径解码，需在子线程调用
     */
    public static Bitmap decode(String path) throws IOException {
        // The scheme check is case-sensitive, and anything else is treated as a file path;
        // decodeFile returns null if it cannot decode the file.
        if (path.startsWith("http://") || path.startsWith("https://")) {
            InputStream in = new URL(path).openStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        }
        return BitmapFactory.decodeFile(path);
    }

    public static byte[] toByteArray(Bitmap bitmap) {
        // JPEG output drops any alpha, so transparent areas do not survive.
        return compress(bitmap, 100);
    }

    /**
     * 逐步降低JPEG质量直到不超过maxBytes（最低质量10）
     */
    public static Bitmap compressQuality(Bitmap bitmap, int maxBytes) {
        int quality = 100;
        byte[] bytes = compress(bitmap, quality);
        // Quality runs 100, 90 and so on down to 10, so there are at most ten encodings. If even
        // quality 10 is over maxBytes, that result is returned anyway.
        while (bytes.length > maxBytes && quality > 10) {
            quality -= 10;
            bytes = compress(bitmap, quality);
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 逐步加大采样率直到不超过maxBytes
     */
    public static Bitmap compressSampling(Bitmap bitmap, int maxBytes) {
        byte[] source = toByteArray(bitmap);
        byte[] bytes = source;
        Bitmap result = bitmap;
        int sampleSize = 1;
        while (bytes.length > maxBytes && result.getWidth() > 1 && result.getHeight() > 1) {
            sampleSize *= 2;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            // Each pass decodes the original full-quality bytes, not the previous result. Sample
            // size 2 halves each side, 4 quarters it, and so on, until the JPEG fits or a side
            // reaches 1.
            result = BitmapFactory.decodeByteArray(source, 0, source.length, options);
            bytes = toByteArray(result);
        }
        return result;
    }

    private static byte[] compress(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
