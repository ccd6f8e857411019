/*
 * Formats timestamps and compares them by calendar day, week, month or year. Every method that
 * touches the shared static Calendar is synchronized on the class, so one call's set-then-read
 * steps cannot interleave with another's. The other methods create their own Calendar or
 * SimpleDateFormat on each call. formatRelativeTime picks a label from the elapsed time, then from
 * getDayDifference's coarse day count, then from whether the year matches.
 */
package com.ixlefen.baseutil;

import android.util.Log;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Desc: 实现时间相关的操作工具类
 */
public class YWTimeUtil {

    /**
     * Month and weekday names use the China locale, and the default time zone applies.
     */
    public static String format2(long time, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.CHINA);
        String date = simpleDateFormat.format(new Date(time));
        return date;
    }

    /**
     * 实现对日期向的快速获得
     */

    private static final Calendar mCalendar = Calendar.getInstance();

    /**
     * type is a Calendar field constant; for example, MONTH is zero-based, so January returns 0.
     */
    public static synchronized int getCalendarField(long time, int type) {
        mCalendar.setTimeInMillis(time);
        int date = mCalendar.get(type);
        return date;
    }


    /**
     * Times within 60 s, and any future time (whose dTime is negative), give 刚刚. Under an hour
     * gives whole minutes. A day difference of 0, -1 or -2 gives a day word plus HH:mm. After
     * that, the same year gives MM-dd HH:mm and other years give yyyy-MM-dd.
     */
    public static String formatRelativeTime(long time) {
        String formatStr;
        // Example: 150000 ms ago is past the 60000 ms cutoff, so min = 2 and the result is 2分钟前.
        long dTime = System.currentTimeMillis() - time;
        int isToday = getDayDifference(time);
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss E");
        String date = simpleDateFormat1.format(time);
        Log.d("day", "isToday " + isToday + "  " + date);
        if (dTime <= 60 * 1000) {
            formatStr = "刚刚";
        } else if (dTime < 60 * 60 * 1000) {
            long min = dTime / (60 * 1000);
            formatStr = min + "分钟前";
        } else if (isToday >= -2 && isToday <= 0) {
            String thatDay = null;
            switch (isToday) {
                case 0:
                    thatDay = "今天";
                    break;
                case -1:
                    thatDay = "昨天";
                    break;
                case -2:
                    thatDay = "前天";
                    break;
            }
            formatStr = thatDay != null ? thatDay + new SimpleDateFormat("HH:mm").format(new Date(time)) : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));

        } else if (isThisYear(time)) {
            formatStr = new SimpleDateFormat("MM-dd HH:mm").format(new Date(time));
        } else {
            formatStr = new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
        }
        return formatStr;
    }

    /**
     * 比较两个时间戳是否是同一天
     *
     * @param ms1 比较的毫秒时间戳1
     * @param ms2 比较的毫秒时间戳2
     * @return 是否是同一天
     */
    public static boolean isSameDay(long ms1, long ms2) {
        return isSameDayOfDates(new Date(ms1), new Date(ms2));
    }

    /**
     * 比较两个日期是否是同一天
     *
     * @param d1 比较的日期对象1
     * @param d2 比较的日期对象2
     * @return 是否是同一天
     */
    public static synchronized boolean isSameDayOfDates(@NonNull Date d1, @NonNull Date d2) {
        // Both dates share one Calendar, so d1's fields must be read before the second setTime
        // overwrites them.
        mCalendar.setTime(d1);
        int year = mCalendar.get(Calendar.YEAR);
        // Despite its name, this holds the day of the year, 1 to 366.
        int month = mCalendar.get(Calendar.DAY_OF_YEAR);
        mCalendar.setTime(d2);
        int sameDayOfYear = mCalendar.get(Calendar.YEAR);
        int sameYear = mCalendar.get(Calendar.DAY_OF_YEAR);

        return year == sameDayOfYear && month == sameYear;
    }

    /**
     * 比较两个时间戳是否是同一个月
     *
     * @param ms1 比较的毫秒时间戳1
     * @param ms2 比较的毫秒时间戳2
     * @return 是否是同一个月
     */
    public static boolean isSameMonth(long ms1, long ms2) {
        return isSameMonthOfDates(new Date(ms1), new Date(ms2));
    }

    /**
     * 比较两个日期是否是同一个月
     *
     * @param d1 比较的日期对象1
     * @param d2 比较的日期对象2
     * @return 是否是同一个月
     */
    public static synchronized boolean isSameMonthOfDates(@NonNull Date d1, @NonNull Date d2) {
        mCalendar.setTime(d1);
        int year = mCalendar.get(Calendar.YEAR);
        // MONTH is zero-based, and YEAR is compared too, so March of two different years does not
        // match.
        int month = mCalendar.get(Calendar.MONTH);
        mCalendar.setTime(d2);
        int sameMonthOfYear = mCalendar.get(Calendar.YEAR);
        int sameYear = mCalendar.get(Calendar.MONTH);

        return year == sameMonthOfYear && month == sameYear;
    }

    /**
     * 比较两个时间戳是否是同一周
     *
     * @param ms1 比较的毫秒时间戳1
     * @param ms2 比较的毫秒时间戳2
     * @return 是否是同一周
     */
    public static boolean isSameWeek(long ms1, long ms2) {
        return isSameWeekOfDates(new Date(ms1), new Date(ms2));
    }

    /**
     * 比较两个日期是否是同一周
     *
     * @param d1 比较的日期对象1
     * @param d2 比较的日期对象2
     * @return 是否是同一周
     */
    public static synchronized boolean isSameWeekOfDates(@NonNull Date d1, @NonNull Date d2) {
        mCalendar.setTime(d1);
        int year = mCalendar.get(Calendar.YEAR);
        // WEEK_OF_YEAR numbering follows the default locale's first day of week and minimal days
        // in the first week.
        int week = mCalendar.get(Calendar.WEEK_OF_YEAR);
        mCalendar.setTime(d2);
        int sameWeekOfYear = mCalendar.get(Calendar.YEAR);
        int sameYear = mCalendar.get(Calendar.WEEK_OF_YEAR);

        return year == sameWeekOfYear && week == sameYear;
    }

    /**
     * 比较两个时间戳是否是同一年
     *
     * @param ms1 比较的毫秒时间戳1
     * @param ms2 比较的毫秒时间戳2
     * @return 是否是同一年
     */
    public static boolean isSameYear(long ms1, long ms2) {
        return isSameYearOfDates(new Date(ms1), new Date(ms2));
    }

    /**
     * 比较两个日期是否是同一年
     *
     * @param d1 比较的日期对象1
     * @param d2 比较的日期对象2
     * @return 是否是同一年
     */
    public static synchronized boolean isSameYearOfDates(@NonNull Date d1, @NonNull Date d2) {
        mCalendar.setTime(d1);
        int year1 = mCalendar.get(Calendar.YEAR);
        mCalendar.setTime(d2);
        int year = mCalendar.get(Calendar.YEAR);
        return year1 == year;
    }


    /**
     * 同年
     */
    public static boolean isThisYear(long time) {
        // Uses a fresh Calendar rather than the shared one, so the method needs no lock.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int year = calendar.get(Calendar.YEAR);
        final int temp = year;
        calendar.clear();
        calendar.setTimeInMillis(System.currentTimeMillis());
        year = calendar.get(Calendar.YEAR);
        calendar.clear();

        return temp - year == 0;

    }

    /**
     * 与当前时间相差的天数（月份不同按每月30天，年份不同按每年365天粗略计算）
     */
    public static int getDayDifference(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        //day: 1-31
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        Log.d("day", "time " + calendar.toString());
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTimeInMillis(System.currentTimeMillis());
        Log.d("day", "currenttime " + currentCalendar.toString());
        int currentday = currentCalendar.get(Calendar.DAY_OF_MONTH);
        int currentmonth = currentCalendar.get(Calendar.MONTH);
        int currentyear = currentCalendar.get(Calendar.YEAR);
        // The month is tested before the year. Example: December last year seen in January gives
        // |0-11|*30 = 330, and the same month last year gives 365.
        if (month != currentmonth) {
            int differentMonth = Math.abs(currentmonth - month);
            return differentMonth * 30;
        } else if (currentyear != year) {
            int differentYear = Math.abs(currentyear - year);
            return differentYear * 365;
        } else {
            // Past days in the current month give a negative count: the 3rd, seen on the 5th,
            // gives -2.
            return day - currentday;
        }
    }

    /**
     * 将时间戳转为 日期
     */
    public static String formatDateTime(long timestamp) {
        SimpleDateFormat sdf;
        // isSameYear takes the class lock for the shared Calendar, while the formatter is built
        // fresh each call with the default locale.
        if (isSameYear(timestamp, System.currentTimeMillis())) {
            sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        } else {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        }
        return sdf.format(new Date(timestamp));
    }


}
