/*
 * When the launch type is VC_NATIVE, builds an explicit intent in this app's package for the class
 * named in launchParams.className. It returns null for any other type, for bad JSON, or when
 * launchParams is missing.
 */
package com.quavafen.jump.strategy;

import android.content.Context;
import android.content.Intent;

import com.quavafen.jump.LaunchConstants;

import org.json.JSONObject;

/**
 * 原生页面(launchParams.className)
 *
 * :launch_vc_native
 */

public class NativeStrategy extends AbstractIntentStrategy {

    @Override
    public Intent createIntentMySelf(Context context, String jsonStr) {
        try {
            JSONObject object = new JSONObject(jsonStr);
            String launchType = object.optString("launch");
            if (!launchType.equals(LaunchConstants.LaunchType.VC_NATIVE)) {
                return null;
            }
            object = object.optJSONObject("launchParams");
            if (object != null) {
                // A missing className yields an empty class name, and the intent is still
                // returned.
                return new Intent().setClassName(context, object.optString("className"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
