package com.qq.reader.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates shown to the user.
 */
public class DateTimeUtil {

    /** A time in milliseconds as a day, e.g. 2024.05.01. */
    public static String formatDate(long timeMillis) {
        return new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(new Date(timeMillis));
    }
}
