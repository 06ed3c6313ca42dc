/*
 * Logs messages at info level under one fixed tag, and shows toasts from any thread by posting
 * them to the main looper.
 */
package common;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.gardetor.bearbill.QuavafenApplication;

/**
 * 日志与提示
 */
public class Messages {

    private static final String TAG = "Messages";

    public static void print(String msg) {
        Log.i(TAG, msg);
    }

    /**
     * 在主线程弹出短提示
     */
    public static void toast(final String msg) {
        // Posting to the main looper lets background threads show a toast; the toast is made when
        // the main thread runs the posted task.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(QuavafenApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
