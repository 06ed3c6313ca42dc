/*
 * Reads the charging state and charge percentage from the system BatteryManager on each call, with
 * no caching and no battery broadcasts.
 */
package com.quavafen.ad.chuanshanjia.locker.util;

import android.content.Context;
import android.os.BatteryManager;

/**
 * Battery state from the BatteryManager service.
 */
public class BatteryStatus {

    public static boolean isCharging(Context context) {
        // BatteryManager.isCharging exists only from API 23.
        return ((BatteryManager) context.getSystemService(Context.BATTERY_SERVICE)).isCharging();
    }

    /**
     * Level in percent, 0 to 100.
     */
    public static int getBatteryLevel(Context context) {
        return ((BatteryManager) context.getSystemService(Context.BATTERY_SERVICE))
                .getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }
}
