/*
 * For launch type OTHER_BROWSER, builds an ACTION_VIEW intent on launchParams.htmlUrl so the
 * system picks an app to open it. Other types, bad JSON or a missing launchParams give null.
 */
package com.quavafen.jump.strategy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quavafen.jump.LaunchConstants;

import org.json.JSONObject;

/**
 * 外部浏览器
 *
 * :launch_other_browser
 */

public class OtherBrowserStrategy extends AbstractIntentStrategy {

    @Override
    public Intent createIntentMySelf(Context context, String jsonStr) {
        try {
            JSONObject object = new JSONObject(jsonStr);
            String launchType = object.optString("launch");
            if (!launchType.equals(LaunchConstants.LaunchType.OTHER_BROWSER)) {
                return null;
            }
            object = object.optJSONObject("launchParams");
            if (object != null) {
                // No target class is set, so the system resolves the handler; an absent htmlUrl
                // parses to an empty Uri.
                return new Intent(Intent.ACTION_VIEW, Uri.parse(object.optString("htmlUrl")));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
