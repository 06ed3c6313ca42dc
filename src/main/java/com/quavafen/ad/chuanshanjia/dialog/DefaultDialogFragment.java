/*
 * Uses the base dialog as is: detail-style cards, and a confirm that completes the reward. Its
 * factory stores only adJson, id and taskCode.
 */
package com.quavafen.ad.chuanshanjia.dialog;

/**
 * Reward dialog of the DEFAULT3 type.
 */
public class DefaultDialogFragment extends BaseAdDialogFragment {

    public static DefaultDialogFragment newInstance(String adJson, String id, String showType, String taskCode, String slot) {
        return withArgs(new DefaultDialogFragment(), adJson, id, taskCode);
    }
}
