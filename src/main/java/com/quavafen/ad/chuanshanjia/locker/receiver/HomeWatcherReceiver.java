/*
 * Finishes the activity given to the constructor when a close-system-dialogs broadcast carries the
 * reason extra "homekey"; the receiver holds that activity for as long as it lives.
 */
package com.quavafen.ad.chuanshanjia.locker.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the lock screen when the Home key is pressed.
 */
public class HomeWatcherReceiver extends BroadcastReceiver {
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    private final Activity activity;

    public HomeWatcherReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both tests are needed because the system sends this same action for other reasons, and
        // those leave the activity open.
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                && SYSTEM_DIALOG_REASON_HOME_KEY.equals(intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY))) {
            activity.finish();
        }
    }
}
