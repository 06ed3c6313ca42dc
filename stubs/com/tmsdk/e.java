// Stand-in for Tencent TMSDK's context holder (obfuscated e): the application context.
package com.tmsdk;

import android.app.ActivityThread;
import android.content.Context;

public final class e {

    private e() {
    }

    public static Context d() {
        return ActivityThread.currentApplication();
    }
}
