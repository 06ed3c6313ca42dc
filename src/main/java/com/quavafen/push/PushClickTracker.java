/*
 * Reports a push message click through a lazily created shared instance. reportClick adds
 * messageId and messageType to the base params and queues one JSON request to the click path. The
 * reply is then passed on to the caller's callback as onSuccess or onFail.
 */
package com.quavafen.push;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quavafen.base.net.BaseNetController;
import com.quavafen.base.net.JsonNetRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports a push message click to the backend; a reply with result.status 1 is a success.
 */
public class PushClickTracker extends BaseNetController {

    public static final String PATH_CLICK = "/push/click";

    private static PushClickTracker instance;

    public interface PushClickCallback {
        void onSuccess();
        void onFail(String msg);
    }

    /**
     * Lazy creation is synchronized so that concurrent first calls share one instance.
     */
    public static synchronized PushClickTracker getInstance() {
        if (instance == null) {
            instance = new PushClickTracker();
        }
        return instance;
    }

    /**
     * callback is invoked without a null check, so it must not be null.
     */
    public void reportClick(String messageId, int messageType, final PushClickCallback callback) {
        JSONObject params = createBaseParams();
        try {
            params.put("messageId", messageId);
            params.put("messageType", messageType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestQueue.add(new JsonNetRequest(buildPathUrl(PATH_CLICK), buildRequestParams(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONObject result = response.optJSONObject("result");
                        // optInt gives 0 when status is missing. So {"result":{"status":1}}
                        // succeeds, while {"result":{"status":0}} or a reply without result fails
                        // and sends the whole reply as text.
                        if (result != null && result.optInt("status") == 1) {
                            callback.onSuccess();
                        } else {
                            callback.onFail(String.valueOf(response));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The message may be null for errors that carry none.
                        callback.onFail(error.getMessage());
                    }
                }));
    }
}
