/*
 * Sends one push_start state event. The start result code goes under the event's extra key,
 * because it is the tenth argument of track.
 */
package com.quavafen.push.init;

import android.content.Context;

import com.quavafen.quavafen.MainConstants;
import com.quavafen.statistics.EventTracker;

/**
 * 统计推送: tracks the start of push.
 */
public class PushStatInit {

    public static void init(Context context) {
        EventTracker.getInstance().track("state", "push", "push_start", null, null, null, null, null,
                null, String.valueOf(MainConstants.ResultCodes.CODE_PUSH_START));
    }
}
