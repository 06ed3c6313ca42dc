// Stand-in for ImagePicker: the app opens no picker, so its settings are accepted and not kept.
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.view.CropImageView;

public final class ImagePicker {
    private static final ImagePicker INSTANCE = new ImagePicker();

    private ImagePicker() {
    }

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public void setImageLoader(ImageLoader loader) {
    }

    public void setStyle(CropImageView.Style style) {
    }

    /** setSelectLimit. */
    public void a(int limit) {
    }

    /** setCrop. */
    public void b(boolean crop) {
    }

    /** setOutPutX. */
    public void b(int width) {
    }

    /** setShowCamera. */
    public void c(boolean multi) {
    }

    /** setOutPutY. */
    public void c(int height) {
    }

    /** setSaveRectangle. */
    public void d(boolean save) {
    }

    /** setFocusWidth. */
    public void d(int x) {
    }

    /** setFocusHeight. */
    public void e(int y) {
    }
}
