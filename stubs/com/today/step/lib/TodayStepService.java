// Working replacement for TodayStepCounter's TodayStepService: counts today's steps from the step-counter sensor.
package com.today.step.lib;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The sensor counts since boot. The counter value at the first event of a day is kept as that
 * day's base in SharedPreferences, so today's steps are the counter minus the base.
 */
public class TodayStepService extends Service implements SensorEventListener {
    private static final String KEY_DAY = "day";
    private static final String KEY_BASE = "base";
    private static final String KEY_STEPS = "steps";

    private SharedPreferences prefs;
    private SensorManager sensorManager;

    private final IStepCounter.Stub binder = new IStepCounter.Stub() {
        @Override
        public int getCurrentStep() {
            return today().equals(prefs.getString(KEY_DAY, null)) ? prefs.getInt(KEY_STEPS, 0) : 0;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = getSharedPreferences("today_step", Context.MODE_PRIVATE);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (counter != null) {
            sensorManager.registerListener(this, counter, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int counter = (int) event.values[0];
        String day = today();
        int base = prefs.getInt(KEY_BASE, counter);
        if (!day.equals(prefs.getString(KEY_DAY, null))) {
            base = counter;
        } else if (counter < base) {
            // The counter restarted with a reboot: keep the steps already counted today.
            base = counter - prefs.getInt(KEY_STEPS, 0);
        }
        prefs.edit().putString(KEY_DAY, day).putInt(KEY_BASE, base).putInt(KEY_STEPS, counter - base).apply();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onDestroy() {
        sensorManager.unregisterListener(this);
        super.onDestroy();
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
