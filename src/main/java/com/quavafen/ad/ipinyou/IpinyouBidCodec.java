/*
 * Turns a slot code and app identity into an OpenRTB-style request JSON, and turns the backend
 * reply into an IpinyouAd. parseBidResponse returns null for any reply it cannot use, so callers
 * branch on null instead of catching exceptions.
 */
package com.quavafen.ad.ipinyou;

import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the OpenRTB bid request and reads the backend's bid reply
 * {result:{status}, data:{adId, price, landingUrl, winNoticeUrls[], clickUrls[]}}.
 */
public class IpinyouBidCodec {

    public static JSONObject buildBidRequest(Context context, String slotCode, String appId, String appName) {
        JSONObject request = new JSONObject();
        try {
            // Each request gets its own random id.
            request.put("id", UUID.randomUUID().toString());
            request.put("imp", new JSONArray().put(new JSONObject().put("id", "1").put("tagid", slotCode)));
            request.put("app", new JSONObject().put("id", appId).put("name", appName)
                    .put("bundle", context.getPackageName()));
            request.put("device", new JSONObject().put("os", "android").put("osv", Build.VERSION.RELEASE)
                    .put("model", Build.MODEL));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * Null unless result.status is 1 and data holds an ad.
     */
    public static IpinyouAd parseBidResponse(JSONObject response) {
        JSONObject result = response.optJSONObject("result");
        JSONObject data = response.optJSONObject("data");
        // Example: {"result":{"status":1},"data":{"adId":"a1"}} passes. A status of 0, a missing
        // result or data, or data without adId gives null.
        if (result == null || result.optInt("status") != 1 || data == null || !data.has("adId")) {
            return null;
        }
        IpinyouAd ad = new IpinyouAd();
        // Absent fields fall back to the opt defaults: an empty string for text and 0 for the
        // price.
        ad.adId = data.optString("adId");
        ad.winningPrice = data.optInt("price");
        ad.landingUrl = data.optString("landingUrl");
        readList(data.optJSONArray("winNoticeUrls"), ad.winNoticeUrls);
        readList(data.optJSONArray("clickUrls"), ad.clickUrls);
        return ad;
    }

    private static void readList(JSONArray array, ArrayList<String> out) {
        // A missing or non-array value leaves the list empty; optString turns non-string items
        // into their text form.
        for (int i = 0; array != null && i < array.length(); i++) {
            out.add(array.optString(i));
        }
    }
}
