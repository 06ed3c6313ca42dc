/*
 * Uses the base dialog as is: detail-style cards, and a confirm that completes the reward. Its
 * factory stores only adJson, id and taskCode.
 */
package com.quavafen.ad.chuanshanjia.dialog;

/**
 * Reward dialog of the DEFAULT2 types.
 */
public class NewSignDialogFragment extends BaseAdDialogFragment {

    public static NewSignDialogFragment newInstance(String adJson, String id, String showType, String taskCode, String slot) {
        return withArgs(new NewSignDialogFragment(), adJson, id, taskCode);
    }
}
