// Working replacement for XXPermissions (obfuscated h): checks runtime permissions and requests them from the framework.
package com.hjq.permissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class h {
    private final FragmentActivity activity;
    private String[] permissions;

    private h(FragmentActivity activity) {
        this.activity = activity;
    }

    /** True when every permission is granted. */
    public static boolean a(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static h a(FragmentActivity activity) {
        return new h(activity);
    }

    public h a(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /** Reports at once when all are granted, else after the system dialog answers. */
    public void a(c_2 callback) {
        if (a(activity, permissions)) {
            callback.a(new ArrayList<>(Arrays.asList(permissions)), true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "hjq.permissions").commitAllowingStateLoss();
    }

    /** Headless fragment that asks in onCreate and reports the answer. */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        c_2 callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean neverAskAgain = false;
            for (int i = 0; i < names.length; i++) {
                if (results[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(names[i]);
                } else {
                    denied.add(names[i]);
                    neverAskAgain |= !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), names[i]);
                }
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (!granted.isEmpty()) {
                callback.a(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                callback.b(denied, neverAskAgain);
            }
        }
    }
}
