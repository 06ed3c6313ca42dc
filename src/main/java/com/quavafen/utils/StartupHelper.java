/*
 * Starts the main service through the app's Application. Any other Application type fails the cast
 * with ClassCastException.
 */
package com.quavafen.utils;

import android.app.Application;

import com.gardetor.bearbill.QuavafenApplication;

/**
 * 主进程启动时的初始化：通知主服务应用已创建
 */
public class StartupHelper {

    public static void init(Application application) {
        ((QuavafenApplication) application).startMainService();
    }
}
