/*
 * Differs from the base dialog only in drawing its card slots in the information style. Both
 * factories store adJson and id, and the longer one also taskCode.
 */
package com.quavafen.ad.chuanshanjia.dialog;

import com.quavafen.ad.chuanshanjia.ChuanshanjiaAdLoader;

/**
 * Reward dialog with an image-and-text ad card; confirm takes the reward.
 */
public class ImageTextAdDialogFragment extends BaseAdDialogFragment {

    /**
     * With no taskCode argument, each slot without its own taskCode takes the reply's.
     */
    public static ImageTextAdDialogFragment newInstance(String adJson, String id) {
        return withArgs(new ImageTextAdDialogFragment(), adJson, id, null);
    }

    public static ImageTextAdDialogFragment newInstance(String adJson, String id, String taskCode, String slot) {
        return withArgs(new ImageTextAdDialogFragment(), adJson, id, taskCode);
    }

    @Override
    protected int cardStyle() {
        return ChuanshanjiaAdLoader.STYLE_INFORMATION;
    }
}
