package com.quavafen.base.net;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Gives the one process-wide queue of the net controllers; replies reach listeners on the main
 * thread.
 */
public class NetQueueFactory {

    private static RequestQueue queue;

    public static synchronized RequestQueue create(Context context) {
        if (queue == null) {
            // The application context is used so the static queue holds no activity.
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }
}
