// Stand-in for the Getui push SDK: no push server; the client id and tags are kept in memory.
package com.igexin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private String clientId;
    private final List<String> tags = new ArrayList<>();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Registers the device: it gets its client id. */
    public void initialize(Context context) {
        getClientid(context);
    }

    public synchronized String getClientid(Context context) {
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
        return clientId;
    }

    /** Replaces the device's tags; answers 0 (success). */
    public synchronized int setTag(Context context, Tag[] newTags, String sn) {
        tags.clear();
        for (Tag tag : newTags) {
            tags.add(tag.name);
        }
        return 0;
    }
}
