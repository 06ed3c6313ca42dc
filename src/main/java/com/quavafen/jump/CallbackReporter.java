/*
 * Sends tracking callbacks to URLs given by callers, either as POST requests with a JSON body from
 * the inherited helpers or as plain GET requests, through the requestQueue inherited from
 * BaseNetController. One shared instance serves every caller, and LaunchRouter posts each routed
 * launch's callback_url here. Responses and errors only go to the log, so callers never learn
 * whether a callback arrived.
 */
package com.quavafen.jump;

import com.common.log.Logger;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quavafen.base.net.BaseNetController;
import com.quavafen.base.net.JsonNetRequest;

import java.util.ArrayList;

import org.json.JSONObject;

public class CallbackReporter extends BaseNetController {

    private static volatile CallbackReporter instance;

    private CallbackReporter() {
        super();
    }

    /**
     * Double-checked locking on the volatile instance.
     */
    public static CallbackReporter getInstance() {
        if (instance == null) {
            synchronized (CallbackReporter.class) {
                if (instance == null) {
                    instance = new CallbackReporter();
                }
            }
        }

        return instance;
    }

    @Override
    protected String getBaseUrl() {
        // Requests here never build on a base URL; postCallback and getCallback pass the caller's
        // full callbackUrl straight to the request.
        return null;
    }

    public void postCallback(String callbackUrl) {
        Logger.log(callbackUrl);
        try {
            // The body is whatever createBaseParams and buildRequestParams produce, so every
            // callback carries the same base parameters and nothing specific to the launch.
            JSONObject params = createBaseParams();
            JsonNetRequest request = new JsonNetRequest(callbackUrl, buildRequestParams(params),
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Logger.log(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.log(error);
                }
            });
            // Volley timing: each attempt waits 30000 ms, there are up to 2 retries, and a backoff
            // multiplier of 0 keeps every attempt at 30000 ms, so one callback can take up to 3
            // attempts of 30 s each.
            request.setRetryPolicy(new DefaultRetryPolicy(30000, 2, 0));
            requestQueue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void postCallbacks(ArrayList<String> callbackUrls) {
        // A null list is ignored. Each URL is queued on its own in list order, and postCallback
        // catches its own exceptions, so one bad URL does not stop the rest.
        if (callbackUrls == null) return;
        for (String callbackUrl : callbackUrls) {
            postCallback(callbackUrl);
        }
    }

    public void getCallback(String callbackUrl) {
        Logger.log(callbackUrl);
        try {
            // This three-argument StringRequest constructor uses GET, so the URL alone carries the
            // data; it gets the same 30 s and 2-retry policy as postCallback.
            StringRequest stringRequest = new StringRequest(callbackUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Logger.log(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Logger.log(error);
                        }
                    });
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 2, 0));
            requestQueue.add(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getCallbacks(ArrayList<String> callbackUrls) {
        if (callbackUrls == null) return;
        for (String callbackUrl : callbackUrls) {
            getCallback(callbackUrl);
        }
    }
}
