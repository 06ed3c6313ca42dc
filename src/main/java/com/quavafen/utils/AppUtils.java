/*
 * Android helpers that find the current process name and whether a package has running tasks. They
 * also start activities without crashing, read version codes, and record a package name and wakeup
 * times in the app_utils preferences. Ad URLs are opened through startActivitySafely.
 */
package com.quavafen.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;

import java.util.List;

/**
 * 应用相关工具
 */
public class AppUtils {

    private static final String PREFS_NAME = "app_utils";

    /**
     * 当前进程名，取不到时返回null
     */
    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Either the service or its process list can be null; both cases fall through to the
        // platform lookup below.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // Application.getProcessName exists only from API 28, so older devices get null when the
        // scan finds nothing.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Application.getProcessName() : null;
    }

    /**
     * 应用是否有任务栈在运行（顶部或底部Activity属于该包）
     */
    public static boolean isAppRunning(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // At most 100 tasks are examined; since API 21 the platform reports mainly the caller's
        // own tasks here.
        List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(100);
        if (tasks == null) {
            return false;
        }
        for (ActivityManager.RunningTaskInfo task : tasks) {
            if ((task.topActivity != null && packageName.equals(task.topActivity.getPackageName()))
                    || (task.baseActivity != null && packageName.equals(task.baseActivity.getPackageName()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 启动Activity，没有可处理的目标时返回false而不崩溃
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK
            // throws, so the flag is added. This changes the caller's intent object.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 版本号，未安装时返回-1
     */
    public static int getVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /**
     * 记录应用被唤醒的时间
     */
    public static void markAppWakeup(Context context, String packageName) {
        // Stores one timestamp per package under wakeup_<package>; each call overwrites the
        // previous value, and apply writes asynchronously.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putLong("wakeup_" + packageName, System.currentTimeMillis()).apply();
    }

    /**
     * 记录包名
     */
    public static void recordPackageName(Context context, String packageName) {
        // A single key, so the last recorded package replaces any earlier one.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("package_name", packageName).apply();
    }

    /**
     * 用浏览器打开广告落地页
     */
    public static boolean openAdTarget(Context context, String url, String adId) {
        // A null, empty or whitespace-only URL returns false without building an intent.
        if (url == null || url.trim().length() == 0) {
            return false;
        }
        // The implicit VIEW intent goes to whichever app handles the URI, with the ad id attached
        // as the ad_id extra.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.putExtra("ad_id", adId);
        return startActivitySafely(context, intent);
    }
}
