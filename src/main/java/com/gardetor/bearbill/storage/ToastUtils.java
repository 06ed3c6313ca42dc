/*
 * Shows short text messages as Android toasts and keeps the most recently created Toast in a
 * static field. showIfEnabled checks AppConfig before calling showToast, which gets its Toast from
 * obtainToast and only logs the text when no Toast is available.
 */
package com.gardetor.bearbill.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.quavafen.config.AppConfig;

/**
 * Toast工具，缓存最近一次创建的Toast对象
 */

public final class ToastUtils {

  private static Toast cachedToast;

  public static void showIfEnabled(Context context, String msgToast) {
    if (AppConfig.isToastEnabled()) {
      showToast(context, msgToast, Toast.LENGTH_SHORT);
    }
  }

  /**
   * duration goes straight to Toast.setDuration, which expects LENGTH_SHORT or LENGTH_LONG, not
   * milliseconds.
   */
  public static void showToast(Context context, String msgToast, int duration) {
    Toast toast = ToastUtils.obtainToast(context);
    if (toast != null) {
      toast.setDuration(duration);
      toast.setText(String.valueOf(msgToast));
      toast.show();
    }else {
      Log.i("TToast", "toast msg: "+msgToast);
    }
  }

  @SuppressLint("ShowToast")
  private static Toast obtainToast(Context context) {
    // A null context reuses the cached Toast; if there is none yet, or resetToast has run, this
    // returns null and showToast only logs.
    if (context == null) return cachedToast;
    cachedToast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
    return cachedToast;
  }

  public static void resetToast() {
    cachedToast = null;
  }
}
