// Stand-in for LeakCanary (obfuscated a_2): leak watching is not installed.
package com.squareup.a;

import android.app.Application;

public final class a_2 {

    private a_2() {
    }

    /** install. */
    public static void a(Application application) {
    }
}
