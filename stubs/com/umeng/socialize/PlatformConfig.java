// Stand-in for the Umeng share SDK's platform keys: not kept, the stand-in shares nothing.
package com.umeng.socialize;

public final class PlatformConfig {

    private PlatformConfig() {
    }

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
