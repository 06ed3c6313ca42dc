package com.quavafen.jump.strategy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quavafen.jump.LaunchConstants;

import org.json.JSONObject;

/**
 * 应用市场
 *
 * :launch_vc_store
 */

public class StoreStrategy extends AbstractIntentStrategy {

    @Override
    public Intent createIntentMySelf(Context context, String jsonStr) {
        try {
            JSONObject object = new JSONObject(jsonStr);
            String launchType = object.optString("launch");
            if (!launchType.equals(LaunchConstants.LaunchType.VC_STORE)) {
                return null;
            }
            object = object.optJSONObject("launchParams");
            if (object != null) {
                return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + object.optString("packageName")));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
