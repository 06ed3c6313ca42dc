package com.quavafen.theme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.b.c_2;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.quavafen.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapDisplayersTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void fadeInRunsOnlyForTheSourcesSwitchedOn() {
        c_2 fadeIn = new c_2(300, true, false, false);
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ImageView fromNetwork = new ImageView(app);
        ImageView fromDisc = new ImageView(app);
        fadeIn.display(bitmap, new ImageViewAware(fromNetwork), LoadedFrom.NETWORK);
        fadeIn.display(bitmap, new ImageViewAware(fromDisc), LoadedFrom.DISC_CACHE);
        assertSame(bitmap, shown(fromNetwork));
        assertSame(bitmap, shown(fromDisc));
        assertTrue(fromNetwork.getAnimation() instanceof AlphaAnimation);
        assertEquals(300, fromNetwork.getAnimation().getDuration());
        assertNull(fromDisc.getAnimation());
    }

    @Test
    public void viewLessTargetTakesALoadedImageWithoutAView() throws Exception {
        com.nostra13.universalimageloader.core.c.c_2 target = new com.nostra13.universalimageloader.core.c.c_2(
                new ImageSize(8, 6), ViewScaleType.CROP);
        final Bitmap[] loaded = new Bitmap[1];
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .displayer(new c_2(300)).build();
        ImageLoader.getInstance().displayImage(BackendServer.url() + "/img/any.png", target, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                loaded[0] = loadedImage;
            }
        });
        for (int i = 0; i < 100 && loaded[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(8, loaded[0].getWidth());
    }

    @Test
    public void tintedDisplayerShowsATintedCopy() {
        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ImageView grey = new ImageView(app);
        ImageView blue = new ImageView(app);
        new TintedBitmapDisplayer().display(red, new ImageViewAware(grey), LoadedFrom.NETWORK);
        new TintedBitmapDisplayer(Color.BLUE).display(red, new ImageViewAware(blue), LoadedFrom.NETWORK);
        assertNotSame(red, shown(grey));
        assertEquals(0xFF979797, shown(grey).getPixel(1, 1));
        assertEquals(Color.BLUE, shown(blue).getPixel(1, 1));
        assertEquals(Color.RED, red.getPixel(1, 1));
    }
}
