package com.quavafen.push.init;

import android.content.Context;

import com.igexin.sdk.PushManager;

/**
 * 推送基础模块: starts the Getui push SDK.
 */
public class PushInit {

    public static void init(Context context) {
        // Starts the Getui SDK. PushTokenInit reads the client id from it.
        PushManager.getInstance().initialize(context);
    }
}
