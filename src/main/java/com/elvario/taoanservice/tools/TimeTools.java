package com.elvario.taoanservice.tools;

import java.util.Locale;

/**
 * Countdown texts.
 */
public class TimeTools {

    /**
     * Milliseconds as "HH:mm:ss" ("d天HH:mm:ss" from one day on); a negative time counts as 0.
     */
    public static String getCountTimeByLong(long millis) {
        long seconds = Math.max(millis, 0L) / 1000L;
        long days = seconds / 86400L;
        long hours = (seconds % 86400L) / 3600L;
        long minutes = (seconds % 3600L) / 60L;
        long secs = seconds % 60L;
        String time = String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, secs);
        return days > 0 ? days + "天" + time : time;
    }
}
