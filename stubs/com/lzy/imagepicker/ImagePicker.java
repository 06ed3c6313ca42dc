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

    /**
     * Every setter ignores its value, unlike ImagePicker, which keeps each setting for its picker.
     */
    public void setImageLoader(ImageLoader loader) {
    }

    public void setStyle(CropImageView.Style style) {
    }

    public void setSelectLimit(int limit) {
    }

    public void setCrop(boolean crop) {
    }

    public void setOutPutX(int width) {
    }

    public void setShowCamera(boolean show) {
    }

    public void setOutPutY(int height) {
    }

    public void setSaveRectangle(boolean save) {
    }

    public void setFocusWidth(int width) {
    }

    public void setFocusHeight(int height) {
    }
}
