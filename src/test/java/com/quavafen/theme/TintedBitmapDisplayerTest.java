/*
 * Checks TintedBitmapDisplayer, the image-loader displayer that shows a tinted copy of a loaded
 * bitmap. With no argument the tint is 0xFF979797; with one, it is the given colour. Each opaque
 * pixel of the shown copy takes the tint colour, and the source bitmap is left unchanged.
 */
package com.quavafen.theme;

import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TintedBitmapDisplayerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void tintedDisplayerShowsATintedCopy() {
        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ImageView grey = new ImageView(app);
        ImageView blue = new ImageView(app);
        new TintedBitmapDisplayer().display(red, new ImageViewAware(grey), LoadedFrom.NETWORK);
        new TintedBitmapDisplayer(Color.BLUE).display(red, new ImageViewAware(blue), LoadedFrom.NETWORK);
        // The view shows a new bitmap rather than the loaded one.
        assertNotSame(red, shown(grey));
        assertEquals(0xFF979797, shown(grey).getPixel(1, 1));
        assertEquals(Color.BLUE, shown(blue).getPixel(1, 1));
        // The loaded bitmap is still red, so only the copy was tinted.
        assertEquals(Color.RED, red.getPixel(1, 1));
    }
}
