package com.nostra13.universalimageloader.core.b;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Puts the bitmap into the target, then fades the wrapped view in, but only for the load sources
 * switched on in the constructor.
 */
public class c_2 implements BitmapDisplayer {
  // fade-in duration in milliseconds
  private final int a;
  // animate images loaded from the network
  private final boolean b;
  // animate images loaded from the disc cache
  private final boolean c;
  // animate images loaded from the memory cache
  private final boolean d;

  public c_2(int animationDurationInMillis) {
    // Animates images from all three sources.
    this(animationDurationInMillis, true, true, true);
  }

  public c_2(int animationDurationInMillis, boolean animateFromNetwork, boolean animateFromDisc,
             boolean animateFromMemory) {
    this.a = animationDurationInMillis;
    this.b = animateFromNetwork;
    this.c = animateFromDisc;
    this.d = animateFromMemory;
  }

  @Override public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
    // The bitmap is always set, even when no fade runs.
    imageAware.setImageBitmap(bitmap);

    if ((b && loadedFrom == LoadedFrom.NETWORK)
        || (c && loadedFrom == LoadedFrom.DISC_CACHE)
        || (d && loadedFrom == LoadedFrom.MEMORY_CACHE)) {
      // The view may be null, as for view-less targets; the helper then does nothing.
      a(imageAware.getWrappedView(), this.a);
    }
  }

  // fades the given view in from fully transparent to opaque
  public static void a(View imageView, int durationMillis) {
    if (imageView != null) {
      AlphaAnimation fadeImage = new AlphaAnimation(0, 1);
      fadeImage.setDuration(durationMillis);
      fadeImage.setInterpolator(new DecelerateInterpolator());
      imageView.startAnimation(fadeImage);
    }
  }
}
