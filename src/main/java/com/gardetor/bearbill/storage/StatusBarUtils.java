/*
 * Lets a window draw under a transparent status bar. It reapplies that setup whenever a
 * navigation-bar setting changes. A static map keeps one ContentObserver per registered activity
 * until unregister removes it.
 */
package com.gardetor.bearbill.storage;

import android.app.Activity;
import android.database.ContentObserver;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 沉浸式状态栏：内容延伸到状态栏下，状态栏透明
 */
public class StatusBarUtils {

    /**
     * 部分机型隐藏/显示虚拟导航栏时写入的设置项
     */
    private static final String NAVIGATION_BAR_SETTING = "navigationbar_is_min";

    /**
     * Holds strong references to activities, so each register must be matched by unregister when
     * the page is destroyed.
     */
    private static final Map<Activity, ContentObserver> observers = new HashMap<>();

    public static void initWindow(Window window) {
        // setStatusBarColor has no effect while FLAG_TRANSLUCENT_STATUS is set, so that flag is
        // cleared first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // LAYOUT_FULLSCREEN lays content under the status bar; LAYOUT_STABLE keeps the reported
        // insets steady as bars change.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setStatusBarColor(window, Color.TRANSPARENT);
    }

    public static void setStatusBarColor(Window window, int color) {
        // The window must draw system bar backgrounds for the color to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * 导航栏显示状态变化时重新设置窗口，页面销毁时需unregister
     */
    public static void register(final Activity activity) {
        // A second register for the same activity is a no-op.
        if (observers.containsKey(activity)) {
            return;
        }
        // The handler is on the main looper, so onChange touches the window on the main thread.
        ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                initWindow(activity.getWindow());
            }
        };
        Uri uri = Settings.Global.getUriFor(NAVIGATION_BAR_SETTING);
        // false: notifications for descendant URIs are not delivered.
        activity.getContentResolver().registerContentObserver(uri, false, observer);
        observers.put(activity, observer);
    }

    public static void unregister(Activity activity) {
        // remove gives null for an activity never registered, making unregister a no-op then.
        ContentObserver observer = observers.remove(activity);
        if (observer != null) {
            activity.getContentResolver().unregisterContentObserver(observer);
        }
    }
}
