// Stand-in for the chat UI kit's core (tuicore) message time text: the time alone today, else date and time.
package com.tencent.qcloud.tuicore.util;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtil {
    public static String getTimeFormatText(Date date) {
        String pattern = DateUtils.isToday(date.getTime()) ? "HH:mm" : "yyyy/MM/dd HH:mm";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
