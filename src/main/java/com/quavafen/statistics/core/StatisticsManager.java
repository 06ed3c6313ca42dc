/*
 * Only forces creation of the shared EventTracker; the context is not used.
 */
package com.quavafen.statistics.core;

import android.content.Context;

import com.quavafen.statistics.EventTracker;

/**
 * 初始化统计模块
 */
public class StatisticsManager {

    public static void init(Context context) {
        EventTracker.getInstance();
    }
}
