// Stand-in for the ToSdk (Tongwan) ad platform: nothing to set up.
package com.to.tosdk;

import android.content.Context;

public final class TOSPlatform {

    private TOSPlatform() {
    }

    public static void init(Context context, String appKey, boolean debug, boolean multiProcess) {
    }
}
