// Stand-in for the ByteDance ad SDK's TTAdManager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /** The stand-in needs no permissions. */
    public void requestPermissionIfNecessary(Context context) {
    }
}
