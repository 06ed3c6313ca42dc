/*
 * Turns the ad server's JSON reply into an AdResponse holding Advertisement objects. Each field is
 * read with opt accessors, so missing keys become 0 or an empty string instead of errors.
 */
package com.quavafen.ad.xmiles;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告Response解析器
 *
 */
public class AdResponseParser {

    /**
     * 解析广告Response对象
     * @param response  广告结果Response的json对象
     */
    public static AdResponse parseAdResponse(JSONObject response) {
        if (response == null) return null;

        AdResponse adResponse = new AdResponse();
        adResponse.setTimeStamp(response.optLong("time_stamp"));
        // Without an advertisements array, the list on the result stays unset.
        JSONArray advertisementsArr = response.optJSONArray("advertisements");
        if (advertisementsArr != null) {
            List<Advertisement> advertisements = new ArrayList<>();
            for (int i = 0; i < advertisementsArr.length(); i++) {
                Advertisement advertisement = parseAd(advertisementsArr.optJSONObject(i));
                // parseAd returns null for an entry that is not a JSON object, and that null is
                // still added, so the list can hold null items.
                advertisements.add(advertisement);
            }
            adResponse.setAdvertisements(advertisements);
        }
        return adResponse;
    }

    /**
     * 解析广告Model对象
     * @param adInfo    广告对象的json对象
     */
    public static Advertisement parseAd(JSONObject adInfo) {
        if (adInfo == null) return null;

        Advertisement advertisement = new Advertisement();
        advertisement.setId(adInfo.optLong("id"));
        advertisement.setChannel(adInfo.optInt("channel"));
        advertisement.setImageUrl(adInfo.optString("imgurl"));
        advertisement.setMaxVersionCode(adInfo.optInt("max_version_code"));
        advertisement.setMinVersionCode(adInfo.optInt("min_version_code"));
        advertisement.setLaunchParams(adInfo.optString("launchParams"));
        advertisement.setPersistTime(adInfo.optInt("persist_time"));

        // A new SimpleDateFormat is made per call because instances are not thread-safe. It parses
        // in the device's default time zone.
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String startTimeStr = adInfo.optString("start_time");
        String endTimeStr = adInfo.optString("end_time");
        // Start and end share one try block, so a bad start_time also leaves end_time unparsed.
        try {
            if (!TextUtils.isEmpty(startTimeStr)) {
                advertisement.setStartTime(sdf.parse(startTimeStr));
            }
            if (!TextUtils.isEmpty(endTimeStr)) {
                advertisement.setEndTime(sdf.parse(endTimeStr));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String cityIdsStr = adInfo.optString("cityids");
        try {
            // cityids is a string holding a JSON array; for example, [101,102] gives the entries
            // 101 and 102, each turned to text by String.valueOf. A missing key, or text that is
            // not a JSON array, throws here and leaves the city list unset.
            JSONArray cityIdsArr = new JSONArray(cityIdsStr);
            ArrayList<String> cityIds = new ArrayList<>();
            for (int i = 0; i < cityIdsArr.length(); i++) {
                String cityId = String.valueOf(cityIdsArr.get(i));
                cityIds.add(cityId);
            }
            advertisement.setCityIds(cityIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return advertisement;
    }
}
