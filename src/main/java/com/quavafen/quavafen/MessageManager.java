/*
 * Fans each sent message out to every registered Handler, giving each handler its own copy with
 * the what code set.
 */
package com.quavafen.quavafen;

import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 应用内消息分发：把消息复制一份发给每个已注册的Handler
 */
public class MessageManager {

    private static final MessageManager instance = new MessageManager();

    /**
     * Copy-on-write lets handlers be added or removed while sendMessage iterates; each send sees
     * the list as it was when the send began.
     */
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    public static MessageManager getInstance() {
        return instance;
    }

    public void addHandler(Handler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    public void sendMessage(int what, Message message) {
        for (Handler handler : handlers) {
            // A Message can be queued only once, so each handler gets a fresh copy, and the passed
            // message itself is never queued here.
            Message copy = Message.obtain(message);
            copy.what = what;
            handler.sendMessage(copy);
        }
    }
}
