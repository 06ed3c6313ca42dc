// Stand-in for the Umeng analytics SDK: page statistics are not collected.
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {

    private MobclickAgent() {
    }

    /** onPause. */
    public static void a(Context context) {
    }

    /** onResume. */
    public static void b(Context context) {
    }
}
