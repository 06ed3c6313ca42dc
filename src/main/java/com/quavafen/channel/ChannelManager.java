package com.quavafen.channel;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 渠道号，保存在首选项中
 */
public class ChannelManager {

    private static ChannelManager instance;

    private final SharedPreferences prefs;

    private ChannelManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("channel", Context.MODE_PRIVATE);
    }

    public static synchronized ChannelManager getInstance(Context context) {
        if (instance == null) {
            instance = new ChannelManager(context);
        }
        return instance;
    }

    public void setChannel(int channel) {
        prefs.edit().putInt("channel", channel).apply();
    }

    public int getChannel() {
        return prefs.getInt("channel", 0);
    }
}
