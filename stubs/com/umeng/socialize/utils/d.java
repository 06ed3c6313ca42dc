// Stand-in for the Umeng share SDK's logger (obfuscated d): writes to the Android log.
package com.umeng.socialize.utils;

import android.util.Log;

public final class d {

    private d() {
    }

    public static void a(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
