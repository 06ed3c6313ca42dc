// Working replacement for HelloDaemon's DaemonEnv: starts the work service and keeps it bound.
package com.xdandroid.hellodaemon;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.HashSet;
import java.util.Set;

public final class DaemonEnv {
    static Context sApp;
    private static final Set<Class<?>> BOUND = new HashSet<>();

    private DaemonEnv() {
    }

    /** The wake-up interval is accepted for the library's signature; the binding keeps the service alive. */
    public static void initialize(Context app, Class<? extends AbsWorkService> serviceClass, Integer wakeUpInterval) {
        // HelloDaemon keeps the class and interval for periodic wake-ups; both are dropped here.
        sApp = app.getApplicationContext();
    }

    /** Starts the service and binds it once; when its process dies the binding starts it again. */
    public static void startServiceMayBind(final Class<? extends Service> serviceClass) {
        if (sApp == null) {
            return;
        }
        final Intent intent = new Intent(sApp, serviceClass);
        sApp.startService(intent);
        if (BOUND.contains(serviceClass)) {
            return;
        }
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                sApp.startService(intent);
            }
        };
        if (sApp.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            BOUND.add(serviceClass);
        }
    }
}
