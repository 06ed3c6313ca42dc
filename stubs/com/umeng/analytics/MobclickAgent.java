// Stand-in for the Umeng analytics SDK: page statistics are not collected.
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }
}
