package com.quavafen.base.net;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.gardetor.bearbill.QuavafenApplication;
import com.quavafen.account.manager.AccountManager;
import com.quavafen.channel.ChannelManager;
import com.quavafen.config.AppConfig;
import com.quavafen.device.info.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the backend clients: application context, the shared request queue, and the
 * address {@code getBaseUrl() + "/" + getServiceName() + path} of each call.
 */
public class BaseNetController {

    protected Context context;

    protected RequestQueue requestQueue;

    public BaseNetController() {
        context = QuavafenApplication.getAppContext();
        // All controllers share one queue from NetQueueFactory.
        requestQueue = NetQueueFactory.create(context);
    }

    protected String getServiceName() {
        return "cash-app";
    }

    protected String getBaseUrl() {
        return AppConfig.getServerUrl();
    }

    protected String buildPathUrl(String path) {
        return getBaseUrl() + "/" + getServiceName() + path;
    }

    /**
     * Common fields of every request body: account id, channel and device model.
     */
    protected JSONObject createBaseParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("accountId", AccountManager.getInstance().getAccountId());
            params.put("channel", ChannelManager.getInstance(context).getChannel());
            params.put("deviceModel", DeviceInfo.getDeviceModel(context));
        } catch (JSONException e) {
            // On failure the fields added so far are still returned.
            e.printStackTrace();
        }
        return params;
    }

    protected String buildRequestParams(JSONObject params) {
        return params.toString();
    }

    public void release() {
        // This only drops this controller's reference; the shared queue stays held by
        // NetQueueFactory.
        requestQueue = null;
    }
}
