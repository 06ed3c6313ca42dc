package com.quavafen.ad.chuanshanjia.locker.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Clock text for the lock screen, in the user's 12/24-hour setting.
 */
public class TimeFormatter {

    public static String formatTime(Context context, long time) {
        // "hh" gives 01 to 12 with no AM/PM marker, so 13:05 shows as 01:05.
        String pattern = DateFormat.is24HourFormat(context) ? "HH:mm" : "hh:mm";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
