package com.quavafen.ad.chuanshanjia.dialog;

/**
 * Sign-in style reward dialog (REGISTER, ANSWER_WRONG, DEFAULT_URL, DEFAULT).
 */
public class SignDialogFragment extends BaseAdDialogFragment {

    /**
     * Uses the base dialog's detail card and confirm text.
     */
    public static SignDialogFragment newInstance(String adJson, String id, String showType, String taskCode, String slot) {
        return withArgs(new SignDialogFragment(), adJson, id, taskCode);
    }
}
