package com.vest.widget;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

/**
 * ImagePicker's image loader backed by Glide: shows a local image file at the given size.
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // path is opened as a local file; the image is decoded at width by height.
        Glide.with(activity)
                .load(new File(path))
                .apply(new RequestOptions().override(width, height))
                .into(imageView);
    }
}
