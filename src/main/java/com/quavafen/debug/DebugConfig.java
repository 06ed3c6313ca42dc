/*
 * True in debug builds, read from the generated BuildConfig constant.
 */
package com.quavafen.debug;

import com.gardetor.bearbill.BuildConfig;

/**
 * 调试开关
 */
public class DebugConfig {

    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }
}
