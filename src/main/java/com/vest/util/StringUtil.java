/*
 * Throttles clicks app-wide with one shared timestamp. lastClickTime starts at 0, so the first
 * call passes, and a refused call leaves the timestamp unchanged.
 */
package com.vest.util;

/**
 * 防止连续点击
 */
public class StringUtil {

    private static final long MIN_CLICK_INTERVAL = 1000;

    private static long lastClickTime;

    /**
     * 距上次允许的点击超过1秒才返回true
     */
    public static synchronized boolean isClickAllowed() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
