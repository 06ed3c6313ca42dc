/*
 * Looks up an activity's view by id, typed by the caller's assignment.
 */
package com.quavafen.ad.chuanshanjia.locker.util;

import android.app.Activity;
import android.view.View;

public class ViewFinder {

    public static <T extends View> T find(Activity activity, int id) {
        return activity.findViewById(id);
    }
}
