package com.elnorex.phonelocation.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates relative to today and time formatting.
 */
public class TimeUtils {
    /**
     * Today plus the offset in days, e.g. "12月18日".
     */
    public static String getMonthAndDay(int dayOffset) {
        return format(dayOffset, "MM月dd日");
    }

    /**
     * Today plus the offset in days as "yyyy-MM-dd".
     */
    public static String getMonthAndDayTimeFormat(int dayOffset) {
        return format(dayOffset, "yyyy-MM-dd");
    }

    public static String convertTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    private static String format(int dayOffset, String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        return convertTime(calendar.getTimeInMillis(), pattern);
    }
}
