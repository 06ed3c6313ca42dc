/*
 * Keeps a screen-off listener alive inside a HelloDaemon work service. startWork registers a
 * receiver that calls LockerActivity.checkLockStateAndLaunch on each screen off, and stopWork
 * unregisters it. Whether the receiver field is non-null is what isWorkRunning reports. onDestroy
 * goes through stopWork, so the receiver is dropped when the service ends.
 */
package com.quavafen.ad.chuanshanjia.locker.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.quavafen.ad.chuanshanjia.locker.LockerActivity;
import com.xdandroid.hellodaemon.AbsWorkService;

/**
 * 常驻服务 (HelloDaemon work service): while it runs, each screen off asks whether to show the lock
 * screen (LockerActivity.checkLockStateAndLaunch).
 */
public class TraceService extends AbsWorkService {
    /**
     * True stops the work and the service on its next start.
     */
    public static boolean shouldStopService;

    private BroadcastReceiver screenOffReceiver;

    @Override
    public Boolean shouldStopService(Intent intent, int flags, int startId) {
        return shouldStopService;
    }

    @Override
    public void startWork(Intent intent, int flags, int startId) {
        // Each call creates and registers a new receiver and overwrites the field, so callers must
        // check isWorkRunning first.
        screenOffReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LockerActivity.checkLockStateAndLaunch(context);
            }
        };
        // ACTION_SCREEN_OFF reaches only receivers registered in code, so the listener exists only
        // while this service holds it.
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public void stopWork(Intent intent, int flags, int startId) {
        // The null check lets stopWork run again, as onDestroy does, without unregistering twice,
        // which would throw IllegalArgumentException.
        if (screenOffReceiver != null) {
            unregisterReceiver(screenOffReceiver);
            screenOffReceiver = null;
        }
    }

    @Override
    public Boolean isWorkRunning(Intent intent, int flags, int startId) {
        return screenOffReceiver != null;
    }

    @Override
    public IBinder onBind(Intent intent, Void alwaysNull) {
        return null;
    }

    @Override
    public void onServiceKilled(Intent rootIntent) {
    }

    @Override
    public void onDestroy() {
        // A null intent and zeros are acceptable here because stopWork reads none of its
        // arguments.
        stopWork(null, 0, 0);
        super.onDestroy();
    }
}
