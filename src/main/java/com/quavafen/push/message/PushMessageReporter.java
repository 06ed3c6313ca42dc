package com.quavafen.push.message;

import android.content.Context;

import com.quavafen.push.data.MessageInfo;
import com.quavafen.statistics.EventTracker;

/**
 * Tracks the opening of a push message as a statistics event; the message id goes in extra.
 */
public class PushMessageReporter {

    public static void report(Context context, MessageInfo info) {
        // context is unused. The message id goes in extra, the tenth argument.
        EventTracker.getInstance().track("click", "push", "push_click", null, null, null, null,
                null, null, info.getMessageId());
    }
}
