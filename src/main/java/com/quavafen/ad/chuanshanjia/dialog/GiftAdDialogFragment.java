/*
 * Differs from the base dialog only in drawing its card slots in gift style. Both factories store
 * adJson and id, and the longer one also taskCode.
 */
package com.quavafen.ad.chuanshanjia.dialog;

import com.quavafen.ad.chuanshanjia.ChuanshanjiaAdLoader;

/**
 * Reward dialog with a gift ad card; confirm takes the reward.
 */
public class GiftAdDialogFragment extends BaseAdDialogFragment {

    /**
     * With no taskCode argument, each slot's taskCode falls back to the reply's own.
     */
    public static GiftAdDialogFragment newInstance(String adJson, String id) {
        return withArgs(new GiftAdDialogFragment(), adJson, id, null);
    }

    public static GiftAdDialogFragment newInstance(String adJson, String id, String taskCode, String slot) {
        return withArgs(new GiftAdDialogFragment(), adJson, id, taskCode);
    }

    @Override
    protected int cardStyle() {
        return ChuanshanjiaAdLoader.STYLE_GIFT;
    }
}
