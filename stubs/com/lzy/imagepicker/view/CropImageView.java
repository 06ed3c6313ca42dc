// Stand-in for ImagePicker's CropImageView: only its crop style.
package com.lzy.imagepicker.view;

public final class CropImageView {

    private CropImageView() {
    }

    public enum Style {
        /**
         * Only RECTANGLE here; the library also has CIRCLE.
         */
        RECTANGLE
    }
}
