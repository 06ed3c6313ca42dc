// Stand-in for Tencent TMSDK's ad config: the ad businesses the code names.
package com.tmsdk.module.ad;

public class AdConfig {

    public enum BUSINESS {
        COIN_VIDEO_EXIT,
        COIN_DOWNLOAD_APP_AD
    }
}
