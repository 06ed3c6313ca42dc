/*
 * Process-wide holder for the channel number, which is 0 until setChannel is called; getInstance
 * does not use its context.
 */
package com.quavafen.channel;

import android.content.Context;

/**
 * 渠道号，应用启动时设置
 */
public class ChannelManager {

    private static ChannelManager instance;

    private int channel;

    /**
     * Synchronized so two first calls cannot create two instances.
     */
    public static synchronized ChannelManager getInstance(Context context) {
        if (instance == null) {
            instance = new ChannelManager();
        }
        return instance;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getChannel() {
        return channel;
    }
}
