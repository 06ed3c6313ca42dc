// Stand-in for the Umeng share SDK's entry point.
package com.umeng.socialize;

import android.content.Context;

public final class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }
}
