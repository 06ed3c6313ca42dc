// Stand-in for the Getui push SDK: no push server; the client id is kept in memory, tags are not kept.
package com.igexin.sdk;

import android.content.Context;

import java.util.UUID;

public final class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private String clientId;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Registers the device: it gets its client id. */
    public void initialize(Context context) {
        getClientid(context);
    }

    /**
     * Never null here, unlike the SDK before registration ends.
     */
    public synchronized String getClientid(Context context) {
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
        return clientId;
    }

    /** Answers 0 (success). */
    public int setTag(Context context, Tag[] newTags, String sn) {
        return 0;
    }
}
