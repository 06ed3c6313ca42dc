/*
 * Tags this device with the app channel through the push SDK, using the channel as the only tag
 * name.
 */
package com.quavafen.push.init;

import android.content.Context;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.quavafen.config.AppConfig;

/**
 * 渠道: tags this device with the app's channel.
 */
public class PushChannelInit {

    public static void init(Context context) {
        Tag tag = new Tag();
        tag.setName(String.valueOf(AppConfig.CHANNEL));
        // The current time in milliseconds is passed as the call's serial string.
        PushManager.getInstance().setTag(context, new Tag[]{tag}, String.valueOf(System.currentTimeMillis()));
    }
}
