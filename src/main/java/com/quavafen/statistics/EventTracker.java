/*
 * Turns positional event values into one JSON statistics request. track and trackWithExtras both
 * feed send, which pairs the i-th value with the i-th entry of KEYS on top of the base params.
 * send queues the request with no listeners, so replies and errors are ignored. The shared
 * instance is created lazily.
 */
package com.quavafen.statistics;

import com.quavafen.base.net.BaseNetController;
import com.quavafen.base.net.JsonNetRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends each statistics event to the backend: POST /utils_service/statistics/event, the base
 * params plus one field per value below (null values left out).
 */
public class EventTracker extends BaseNetController {

    public static final String PATH_EVENT = "/statistics/event";

    /**
     * Order matters because argument position picks the key: track's ten values fill type through
     * extra, and trackWithExtras's fifteen values fill every key.
     */
    private static final String[] KEYS = {"type", "page", "action", "platform", "source", "channel",
            "spaceId", "adId", "showType", "extra", "code", "extra1", "extra2", "extra3", "extra4"};

    private static EventTracker instance;

    public static synchronized EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    public void track(String type, String page, String action, String platform, String source,
            String channel, String spaceId, String adId, String showType, String extra) {
        send(type, page, action, platform, source, channel, spaceId, adId, showType, extra);
    }

    public void trackWithExtras(String type, String page, String action, String platform, String source,
            String channel, String spaceId, String adId, String showType, String extra, String code,
            String extra1, String extra2, String extra3, String extra4) {
        send(type, page, action, platform, source, channel, spaceId, adId, showType, extra, code,
                extra1, extra2, extra3, extra4);
    }

    private void send(String... values) {
        JSONObject params = createBaseParams();
        try {
            for (int i = 0; i < values.length; i++) {
                // putOpt skips null values. For PushMessageReporter's call, only type, page,
                // action and extra (the message id) are added.
                params.putOpt(KEYS[i], values[i]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestQueue.add(new JsonNetRequest(buildPathUrl(PATH_EVENT), buildRequestParams(params), null, null));
    }

    @Override
    protected String getServiceName() {
        return "utils_service";
    }
}
