/*
 * Handles "launch_vc_toast" JSON by showing launchParams.text as a toast, then returns an empty
 * Intent as the "handled" marker that stops the chain and makes LaunchRouter report the callback.
 */
package com.quavafen.jump.strategy;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.quavafen.jump.LaunchConstants;

import org.json.JSONObject;

/**
 * Toast
 *
 * :launch_vc_toast
 */

public class ToastStrategy extends AbstractIntentStrategy {

    @Override
    public Intent createIntentMySelf(Context context, String jsonStr) {
        try {
            JSONObject object = new JSONObject(jsonStr);
            String launchType = object.optString("launch");
            if (!launchType.equals(LaunchConstants.LaunchType.VC_TOAST)) {
                return null;
            }
            object = object.optJSONObject("launchParams");
            if (object != null) {
                // A missing duration defaults to LENGTH_SHORT. Any value other than LENGTH_SHORT
                // or LENGTH_LONG, such as 3000, shows nothing and returns null, so the chain moves
                // on.
                int duration = object.optInt("duration", Toast.LENGTH_SHORT);
                if (duration == Toast.LENGTH_LONG || duration == Toast.LENGTH_SHORT) {
                    Toast.makeText(context, object.optString("text"), duration).show();
                    return new Intent();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
