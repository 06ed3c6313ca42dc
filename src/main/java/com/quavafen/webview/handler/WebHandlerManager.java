/*
 * Holds one process-wide registry from URL keys to the handlers registered for them, with every
 * change made under the instance lock. register adds a handler to a key's list, creating the list
 * on first use and skipping a handler already there. unregister removes a handler from all lists
 * and drops any list left empty, so no key stays mapped to an empty list.
 */
package com.quavafen.webview.handler;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps the handlers registered for web page URLs.
 */
public class WebHandlerManager {
    private static final WebHandlerManager INSTANCE = new WebHandlerManager();
    private final Map<WebUrlKey, List<Handler>> handlers = new HashMap<>();

    public static WebHandlerManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(WebUrlKey key, Handler handler) {
        List<Handler> list = handlers.get(key);
        if (list == null) {
            list = new ArrayList<>();
            handlers.put(key, list);
        }
        if (!list.contains(handler)) {
            list.add(handler);
        }
    }

    /**
     * Removes the handler from every URL it was registered for.
     */
    public synchronized void unregister(Handler handler) {
        Iterator<List<Handler>> it = handlers.values().iterator();
        while (it.hasNext()) {
            List<Handler> list = it.next();
            list.remove(handler);
            if (list.isEmpty()) {
                it.remove();
            }
        }
    }
}
