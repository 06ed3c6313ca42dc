package com.nostra13.universalimageloader.core.c;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Target with no view: it only carries a size and a scale type. Setting a drawable or bitmap
 * displays nothing and still reports success.
 */
public class c_2 implements ImageAware {

  // target image size
  protected final ImageSize b;
  // target scale type
  protected final ViewScaleType c;
  // optional image id used for the id value
  protected final String a;

  public c_2(ImageSize imageSize, ViewScaleType scaleType) {
    this(null, imageSize, scaleType);
  }

  public c_2(String imageId, ImageSize imageSize, ViewScaleType scaleType) {
    // Both are required because the width, height and scale type getters use them without checks.
    if (imageSize == null) throw new IllegalArgumentException("imageSize must not be null");
    if (scaleType == null) throw new IllegalArgumentException("scaleType must not be null");

    this.a = imageId;
    this.b = imageSize;
    this.c = scaleType;
  }

  // width
  @Override public int getWidth() {
    return b.getWidth();
  }

  // height
  @Override public int getHeight() {
    return b.getHeight();
  }

  // scale type
  @Override public ViewScaleType getScaleType() {
    return c;
  }

  // no wrapped view
  @Override public View getWrappedView() {
    return null;
  }

  // never collected
  @Override public boolean isCollected() {
    return false;
  }

  // id: hash of the image id, or the identity hash if none was given
  @Override public int getId() {
    // With a null or empty image id, the id depends on this instance. Targets with equal image ids
    // get equal ids.
    return TextUtils.isEmpty(a) ? super.hashCode() : a.hashCode();
  }

  @Override public boolean setImageDrawable(Drawable drawable) {
    return true;
  }

  @Override public boolean setImageBitmap(Bitmap bitmap) {
    return true;
  }
}
