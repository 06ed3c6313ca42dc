package com.nostra13.universalimageloader.core.c;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;

/**
 * Target with no view: it only carries a size and a scale type. Setting a drawable or bitmap
 * displays nothing and still reports success.
 */
public class c_2 implements a_2 {

  // target image size
  protected final com.nostra13.universalimageloader.core.assist.c_2 b;
  // target scale type
  protected final ViewScaleType c;
  // optional image id used for the id value
  protected final String a;

  public c_2(com.nostra13.universalimageloader.core.assist.c_2 imageSize, ViewScaleType scaleType) {
    this(null, imageSize, scaleType);
  }

  public c_2(String imageId, com.nostra13.universalimageloader.core.assist.c_2 imageSize, ViewScaleType scaleType) {
    // Both are required because the width, height and scale type getters use them without checks.
    if (imageSize == null) throw new IllegalArgumentException("imageSize must not be null");
    if (scaleType == null) throw new IllegalArgumentException("scaleType must not be null");

    this.a = imageId;
    this.b = imageSize;
    this.c = scaleType;
  }

  // width
  @Override public int a() {
    return b.a();
  }

  // height
  @Override public int b() {
    return b.b();
  }

  // scale type
  @Override public ViewScaleType c() {
    return c;
  }

  // no wrapped view
  @Override public View d() {
    return null;
  }

  // never collected
  @Override public boolean e() {
    return false;
  }

  // id: hash of the image id, or the identity hash if none was given
  @Override public int f() {
    // With a null or empty image id, the id depends on this instance. Targets with equal image ids
    // get equal ids.
    return TextUtils.isEmpty(a) ? super.hashCode() : a.hashCode();
  }

  @Override public boolean a(Drawable drawable) {
    return true;
  }

  @Override public boolean a(Bitmap bitmap) {
    return true;
  }
}
