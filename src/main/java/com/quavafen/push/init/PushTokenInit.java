package com.quavafen.push.init;

import android.content.Context;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.quavafen.push.PushDataManager;

/**
 * token: keeps the client id the push SDK already has.
 */
public class PushTokenInit {

    public static void init(Context context) {
        String clientId = PushManager.getInstance().getClientid(context);
        // The SDK may have no id yet. An empty id leaves the stored one unchanged.
        if (!TextUtils.isEmpty(clientId)) {
            PushDataManager.getInstance(context).setClientId(clientId);
        }
    }
}
