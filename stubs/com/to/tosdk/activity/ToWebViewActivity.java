// Stand-in for the ToSdk web page screen: opens the page in the browser instead.
package com.to.tosdk.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class ToWebViewActivity {

    private ToWebViewActivity() {
    }

    public static void a(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
