/*
 * Shows a short toast with the application context, so no activity is needed.
 */
package com.vest.util;

import android.widget.Toast;

import com.gardetor.bearbill.QuavafenApplication;

/**
 * 短提示
 */
public class ToastUtil {

    public static void show(String msg) {
        Toast.makeText(QuavafenApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
