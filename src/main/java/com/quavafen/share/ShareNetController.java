/*
 * Singleton network client for share callbacks: getInstance builds it with a request queue from
 * NetQueueFactory, sendRequest queues JSON requests on that queue, and destroy shuts it down and
 * clears the instance so the next getInstance creates a new queue.
 */
package com.quavafen.share;

import android.content.Context;

import com.android.volley.Response;
import com.quavafen.base.net.BaseNetController;
import com.quavafen.base.net.JsonNetRequest;
import com.quavafen.base.net.NetQueueFactory;

import org.json.JSONObject;

public class ShareNetController extends BaseNetController {

    private final boolean debug = false;
    private final String tag = "ShareNetControler";

    private static ShareNetController instance;

    /**
     * Uses the application context, so holding the singleton does not keep the caller's activity
     * alive.
     */
    private ShareNetController(Context context) {
        this.context = context.getApplicationContext();
        requestQueue = NetQueueFactory.create(context);
    }

    public synchronized static ShareNetController getInstance(Context context) {
        if (instance == null) {
            instance = new ShareNetController(context);
        }
        return instance;
    }

    /**
     * The url is used as given, together with the encoded output of createBaseParams() as the request
     * body; any error from encoding or queueing is thrown to the caller.
     */
    public void sendRequest(String url, Response.Listener<JSONObject> successListener,
            Response.ErrorListener failListener) throws Exception {
        requestQueue.add(new JsonNetRequest(url, buildRequestParams(createBaseParams()), successListener, failListener));
    }

    /**
     * Runs the base class cleanup first, then drops the context and queue; sendRequest must not be
     * called on this instance afterwards.
     */
    public void shutdown(){
        super.release() ;
        context = null ;
        requestQueue = null ;
    }

    public synchronized static void destroy() {
        if (instance != null) {
            instance.shutdown();
            instance = null;
        }
    }

    @Override
    protected String getBaseUrl() {
        return "";
    }
}
