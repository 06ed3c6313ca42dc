/*
 * Converts between millisecond times and local calendar days. getDayStart cuts a time down to its
 * local midnight, getWeekDays lists the current Monday-to-Sunday week as text, and parseDate reads
 * such text back as a local midnight.
 */
package com.vest.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 日期工具，均按本地时区
 */
public class DateTimeUtils {

    public static final String DATE_PATTERN = "yyyy-MM-dd";

    /**
     * 所在日零点的毫秒值
     */
    public static long getDayStart(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 本周周一到周日的日期，格式 yyyy-MM-dd
     */
    public static List<String> getWeekDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getDayStart(System.currentTimeMillis()));
        // Calendar numbers Sunday 1 through Saturday 7, so this gives the days since Monday:
        // Monday (2) gives 0, Saturday (7) gives 5 and Sunday (1) gives 6.
        int offset = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -offset);
        SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN, Locale.getDefault());
        List<String> days = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            days.add(format.format(calendar.getTime()));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /**
     * yyyy-MM-dd 当日零点的毫秒值，无法解析时返回0
     */
    public static long parseDate(String date) {
        try {
            return new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).parse(date).getTime();
        } catch (ParseException e) {
            // An unreadable date maps to 0, the epoch, instead of throwing, so callers cannot tell
            // it apart from a real time of 0.
            return 0;
        }
    }
}
