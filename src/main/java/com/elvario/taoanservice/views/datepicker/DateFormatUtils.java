package com.elvario.taoanservice.views.datepicker;

import android.text.TextUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Conversions between times in milliseconds and the date texts the app shows and the server
 * sends ("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd").
 */
public class DateFormatUtils {

    private static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm";
    private static final String[] PARSE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", DATE_TIME_PATTERN, DATE_PATTERN};

    /**
     * Milliseconds as "yyyy-MM-dd HH:mm" (withTime) or "yyyy-MM-dd".
     */
    public static String long2Str(long timestamp, boolean withTime) {
        return new SimpleDateFormat(withTime ? DATE_TIME_PATTERN : DATE_PATTERN, Locale.CHINA).format(new Date(timestamp));
    }

    /**
     * A date text in any of the forms above as milliseconds; 0 when it is empty or not a date.
     */
    public static long str2Long(String dateStr) {
        if (TextUtils.isEmpty(dateStr)) {
            return 0L;
        }
        String text = dateStr.trim().replace('/', '-');
        for (String pattern : PARSE_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            format.setLenient(false);
            // The whole text must match: "2020-01-02 10:30" is not read as a bare date.
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(text, position);
            if (date != null && position.getIndex() == text.length()) {
                return date.getTime();
            }
        }
        return 0L;
    }
}
