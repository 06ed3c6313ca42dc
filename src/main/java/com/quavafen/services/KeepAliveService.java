package com.quavafen.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 保活服务 (before API 26): a sticky started service that keeps the process alive.
 */
public class KeepAliveService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to restart the service after killing it, possibly with a
        // null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
