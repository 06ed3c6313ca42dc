package com.quavafen.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.gardetor.bearbill.bean.RefreshTabEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives the daily "ACTION_ALARM" StepSportsFragment schedules just after midnight and asks the
 * step screen to reload for the new day.
 */
public class GeneralReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored.
        if ("ACTION_ALARM".equals(intent.getAction())) {
            EventBus.getDefault().post(new RefreshTabEvent(0));
        }
    }

    public static boolean isScreenOff(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // isInteractive is false once the screen is off.
        return !powerManager.isInteractive();
    }
}
