/*
 * Supplies Volley queues that use AdHttpStack. There is a shared default queue, a shared
 * three-thread queue whose callbacks run off the main thread, and fresh queues built on demand.
 */
package com.quavafen.ad.ipinyou;

import android.content.Context;
import android.os.AsyncTask;

import com.quavafen.ad.http.AdHttpStack;
import com.android.volley.ExecutorDelivery;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.Volley;

import java.io.File;

public class RequestQueueFactory {

    private static RequestQueue requestQueue;
    private static RequestQueue asyncRequestQueue;

    private static int DEFAULT_THREAD_COUNT = 3;

    private RequestQueueFactory() {
    }

    /**
     * Created on the first call only, so later calls ignore their context. The method is
     * synchronized so two threads cannot create two queues.
     */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (RequestQueueFactory.requestQueue == null) {
            RequestQueueFactory.requestQueue = Volley.newRequestQueue(context, new AdHttpStack());
        }
        return requestQueue;
    }

    public static synchronized RequestQueue getAsyncRequestQueue(Context context) {
        if (RequestQueueFactory.asyncRequestQueue == null) {
            RequestQueueFactory.asyncRequestQueue = RequestQueueFactory.createRequestQueue(context, DEFAULT_THREAD_COUNT);
        }
        return asyncRequestQueue;
    }

    public static RequestQueue createRequestQueue(Context context, int threadCount) {
        // Every queue built by this method uses the same volley_asyn cache directory.
        File cacheDir = new File(context.getCacheDir(), "volley_asyn");

        AdHttpStack httpStack = new AdHttpStack();
        BasicNetwork network = new BasicNetwork(httpStack);

        // Delivery goes through AsyncTask.SERIAL_EXECUTOR, so response listeners run one at a time
        // on a background thread rather than the main thread.
        RequestQueue requestQueue = new RequestQueue(new DiskBasedCache(cacheDir), network, threadCount, new ExecutorDelivery(AsyncTask.SERIAL_EXECUTOR));
        // Started here so callers can add requests at once. Each call makes a new running queue
        // that the caller owns.
        requestQueue.start();

        return requestQueue;
    }
}
