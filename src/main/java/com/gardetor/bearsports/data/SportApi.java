/*
 * Wraps the sport-related server endpoints as fire-and-forget Volley requests. Each fetch method
 * builds its address with the inherited buildPathUrl, wraps a JSON body in a JsonNetRequest, gives
 * it the same short retry policy and adds it to the inherited requestQueue. Results come back
 * asynchronously through a SportCallback, never as return values, and a null callback simply drops
 * them. Callers reach the shared object through getInstance. Three endpoints are also gated by the
 * user's channel-blocked flag, and the guide endpoint unwraps a status envelope before reporting
 * success.
 */
package com.gardetor.bearsports.data;

import android.content.Context;

import com.gardetor.bearbill.storage.UserPrefs;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quavafen.base.net.JsonNetRequest;
import com.quavafen.base.net.BaseNetController;

import org.json.JSONException;
import org.json.JSONObject;

public class SportApi extends BaseNetController {

    /**
     * Created lazily by getInstance; one object serves every caller.
     */
    private static SportApi instance;

    private Context context;
    /**
     * Holds only the most recently built request: each fetch overwrites it, so it cannot be used
     * to reach an earlier request that is still in flight.
     */
    private JsonNetRequest request;

    /**
     * Double-checked creation: the unlocked null test skips the lock once the object exists, and
     * the second test inside the lock stops two threads that both saw null from creating two
     * objects.
     */
    public static SportApi getInstance() {
        if (null == instance) {
            synchronized (SportApi.class) {
                if (null == instance) {
                    instance = new SportApi();
                }
            }
        }
        return instance;
    }


    /**
     * 获取运动首页数据
     */
    public void fetchSportIndex(final SportCallback callback) {
        String url = buildPathUrl("/sport/index");
        // The body is an empty JSON object, and the response goes to the callback unchanged, with
        // no status check.
        request = new JsonNetRequest(url, new JSONObject(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (null != callback) {
                    callback.onSuccess(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (null != callback) {
                    // Only the VolleyError's message text is forwarded, so the callback never sees
                    // the HTTP status; the text can be null, for example on a timeout.
                    callback.onFailure(error.getMessage());
                }
            }
        });
        // Volley policy: a 2500 ms timeout and one retry, with a backoff multiplier of 0 so the
        // retry also waits 2500 ms. A request can therefore take about 5 seconds before the error
        // listener runs. Every fetch method repeats this same policy.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(2500, 1, 0f);
        request.setRetryPolicy(retryPolicy);
        requestQueue.add(request);
    }

    /**
     * 获取运动icon
     */
    public void fetchSportIcon(final SportCallback callback) {
        String url = buildPathUrl("/exportations/sport_icon");
        request = new JsonNetRequest(url, new JSONObject(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The blocked flag is read when the reply arrives, not before sending, so the
                // request still goes out. When the channel is blocked, a valid response is
                // discarded and reported as a failure with the fixed message below.
                if (UserPrefs.isChannelBlocked()) {
                    if (null != callback) {
                        callback.onFailure("channel is blocked");
                    }
                } else {
                    if (null != callback) {
                        callback.onSuccess(response);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (null != callback) {
                    callback.onFailure(error.getMessage());
                }
            }
        });
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(2500, 1, 0f);
        request.setRetryPolicy(retryPolicy);
        requestQueue.add(request);
    }

    /**
     * 获取运动指导
     */
    public void fetchSportGuide(final SportCallback callback) {
        String url = buildPathUrl("/sport/guide");
        request = new JsonNetRequest(url, new JSONObject(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Success is reported only when result.status equals 1 and a data object exists;
                // every other response is reported as a failure.
                if (null != response) {
                    // Example: {"result":{"status":1},"data":{...}} yields onSuccess with the data
                    // object. Note that data is read from the top level, beside result, not from
                    // inside it. A missing status reads as 0 through optInt, so such a response
                    // fails with "no guide data".
                    JSONObject  resultObj = response.optJSONObject("result");
                    if (null != resultObj) {
                        int status = resultObj.optInt("status");
                        if (status == 1) {
                            JSONObject dataJson = response.optJSONObject("data");
                            if (null != dataJson && null != dataJson) {
                                if (null != callback) {
                                    callback.onSuccess(dataJson);
                                }
                                // Returning here skips the failure report below, so only one
                                // callback method runs for each response.
                                return;
                            }
                        }
                    }
                }
                if (null != callback) {
                    callback.onFailure("no guide data");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (null != callback) {
                    callback.onFailure(error.getMessage());
                }
            }
        });
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(2500, 1, 0f);
        request.setRetryPolicy(retryPolicy);
        requestQueue.add(request);
    }

    /**
     * 获取运动热门活动
     */
    public void fetchHotActivity(final SportCallback callback) {
        String url = buildPathUrl("/exportations/sport_hot_activity");
        request = new JsonNetRequest(url, new JSONObject(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Applies the same after-response channel gate as fetchSportIcon.
                if (UserPrefs.isChannelBlocked()) {
                    if (null != callback) {
                        callback.onFailure("channel is blocked");
                    }
                } else {
                    if (null != callback) {
                        callback.onSuccess(response);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (null != callback) {
                    callback.onFailure(error.getMessage());
                }
            }
        });
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(2500, 1, 0f);
        request.setRetryPolicy(retryPolicy);
        requestQueue.add(request);
    }

    /**
     * 获取运动推荐
     */
    public void fetchRecommend(final SportCallback callback) {
        String url = buildPathUrl("/exportations/sport_recommend");
        request = new JsonNetRequest(url, new JSONObject(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Applies the same after-response channel gate; the request is sent whether or not
                // the channel is blocked.
                if (UserPrefs.isChannelBlocked()) {
                    if (null != callback) {
                        callback.onFailure("channel is blocked");
                    }
                } else {
                    if (null != callback) {
                        callback.onSuccess(response);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (null != callback) {
                    callback.onFailure(error.getMessage());
                }
            }
        });
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(2500, 1, 0f);
        request.setRetryPolicy(retryPolicy);
        requestQueue.add(request);
    }

    /**
     * 弹窗
     */
    public void fetchPopup(int goldNumber, int stepNumber, final SportCallback callback) {
        String url = buildPathUrl("/sport/popup");
        // Only the popup request sends a non-empty body: the two counts go under the keys number
        // and step.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("number", goldNumber);
            jsonObject.put("step", stepNumber);
        } catch (JSONException e) {
            // On a JSON error the stack trace is printed and the request is still sent with
            // whatever keys were already added.
            e.printStackTrace();
        }
        request = new JsonNetRequest(url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (null != callback) {
                    callback.onSuccess(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (null != callback) {
                    callback.onFailure(error.getMessage());
                }
            }
        });
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(2500, 1, 0f);
        request.setRetryPolicy(retryPolicy);
        requestQueue.add(request);
    }

    @Override
    protected String getServiceName() {
        // Service name used by buildPathUrl when building the request addresses.
        return "cash-app";
    }

    /**
     * Receives the outcome of every fetch. onFailure gets either a fixed text ("channel is
     * blocked", "no guide data") or a Volley error message.
     */
    public interface SportCallback {
        void onSuccess(JSONObject result);

        void onFailure(String error);
    }
}
