/*
 * Picks a date pattern by comparing a timestamp with the current time in the default time zone,
 * then formats it with a fixed Chinese locale.
 */
package com.qq.reader.common.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Display forms of millisecond timestamps.
 */
object DateTimeUtil {

    /**
     * "HH:mm" today, "MM-dd HH:mm" earlier this year, "yyyy-MM-dd" before.
     */
    @JvmStatic
    fun formatTime(time: Long): String {
        val then = Calendar.getInstance().apply { timeInMillis = time }
        val now = Calendar.getInstance()
        val pattern = when {
            // Year is compared first because day-of-year alone repeats: the same date last year
            // has an equal DAY_OF_YEAR but still gets yyyy-MM-dd.
            then.get(Calendar.YEAR) != now.get(Calendar.YEAR) -> "yyyy-MM-dd"
            then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR) -> "MM-dd HH:mm"
            else -> "HH:mm"
        }
        return SimpleDateFormat(pattern, Locale.CHINA).format(Date(time))
    }

    @JvmStatic
    fun formatDate(time: Long): String = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(time))
}
