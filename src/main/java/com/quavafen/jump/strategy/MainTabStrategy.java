/*
 * Turns launch JSON of type MAIN_TAB into a plain intent for MainActivity. It returns null for any
 * other type, for unparsable JSON, or when launchParams is absent.
 */
package com.quavafen.jump.strategy;

import android.content.Context;
import android.content.Intent;

import com.gardetor.bearbill.MainActivity;
import com.quavafen.jump.LaunchConstants;

import org.json.JSONObject;

/**
 * 底Tab(MainActivity)
 *
 * :launch_main_tab
 */

public class MainTabStrategy extends AbstractIntentStrategy {

    @Override
    public Intent createIntentMySelf(Context context, String jsonStr) {
        try {
            JSONObject object = new JSONObject(jsonStr);
            String launchType = object.optString("launch");
            // optString gives an empty string rather than null when "launch" is missing, so this
            // comparison cannot throw.
            if (!launchType.equals(LaunchConstants.LaunchType.MAIN_TAB)) {
                return null;
            }
            object = object.optJSONObject("launchParams");
            // launchParams must be present as an object even though none of its fields is read, so
            // JSON with only the launch key gives null.
            if (object != null) {
                return new Intent(context, MainActivity.class);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
