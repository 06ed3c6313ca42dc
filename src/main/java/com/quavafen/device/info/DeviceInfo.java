/*
 * Returns Build.MODEL, the model name the device reports.
 */
package com.quavafen.device.info;

import android.content.Context;
import android.os.Build;

/**
 * 设备信息
 */
public class DeviceInfo {

    public static String getDeviceModel(Context context) {
        return Build.MODEL;
    }
}
