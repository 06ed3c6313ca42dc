/*
 * Shared matcher for the web-screen launch types. Each subclass fixes one launch type and one
 * AdWebActivity class. createIntentMySelf returns an intent for that class, with
 * launchParams.htmlUrl under EXTRA_URL, only when the JSON's launch field equals that type.
 */
package com.quavafen.jump.strategy;

import android.content.Context;
import android.content.Intent;

import com.quavafen.ad.chuanshanjia.activity.AdWebActivity;

import org.json.JSONObject;

/**
 * A launch type that opens one of the app's web screens with launchParams.htmlUrl.
 */
public abstract class WebScreenStrategy extends AbstractIntentStrategy {

    private final String launchType;
    private final Class<? extends AdWebActivity> screen;

    protected WebScreenStrategy(String launchType, Class<? extends AdWebActivity> screen) {
        this.launchType = launchType;
        this.screen = screen;
    }

    @Override
    public Intent createIntentMySelf(Context context, String jsonStr) {
        try {
            JSONObject object = new JSONObject(jsonStr);
            // Comparing from the stored type means a missing launch key, read as an empty string,
            // simply fails to match.
            if (!launchType.equals(object.optString("launch"))) {
                return null;
            }
            object = object.optJSONObject("launchParams");
            // A launchParams without htmlUrl still yields an intent, carrying an empty URL extra.
            if (object != null) {
                return new Intent(context, screen).putExtra(AdWebActivity.EXTRA_URL, object.optString("htmlUrl"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
