/*
 * Reports whether the build was made with the IS_TEST flag set.
 */
package com.quavafen.config;

import com.gardetor.bearbill.BuildConfig;

/**
 * 环境配置
 */
public class EnvConfig {

    public static boolean isTestEnv() {
        return BuildConfig.IS_TEST;
    }
}
