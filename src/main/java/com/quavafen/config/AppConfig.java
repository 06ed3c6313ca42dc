package com.quavafen.config;

import com.gardetor.bearbill.BuildConfig;
import com.quavafen.debug.DebugConfig;

/**
 * 应用配置：渠道号、提示开关、服务器地址
 */
public class AppConfig {

    /**
     * 打包渠道号
     */
    public static final int CHANNEL = Integer.parseInt(BuildConfig.CHANNEL_ID);

    /**
     * Debug toasts show only in debug builds.
     */
    public static boolean isToastEnabled() {
        return DebugConfig.isDebug();
    }

    /**
     * Server base URL; the system property "quavafen.server" (e.g. "http://127.0.0.1:12345")
     * overrides the test or live host.
     */
    public static String getServerUrl() {
        // The test or live host follows BuildConfig.IS_TEST, read at each call.
        return System.getProperty("quavafen.server",
                EnvConfig.isTestEnv() ? "http://test.app-backend.example" : "http://app-backend.example");
    }
}
