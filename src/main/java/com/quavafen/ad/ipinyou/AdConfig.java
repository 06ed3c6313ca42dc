/*
 * Order matters: index 0 is the app id and index 1 the display name.
 */
package com.quavafen.ad.ipinyou;

import com.gardetor.bearbill.BuildConfig;

/**
 * iPinyou参数：app id, app name
 */
public class AdConfig {

    public static final String[] PARAMS = {"YOUR_IPINYOU_APP_ID", BuildConfig.APP_DISPLAY_NAME};
}
