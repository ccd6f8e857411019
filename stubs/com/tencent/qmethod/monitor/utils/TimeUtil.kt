// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: day and 24-hour checks of a stored time.
package com.tencent.qmethod.monitor.utils

import java.util.Calendar

fun isToday(time: Long): Boolean {
    val then = Calendar.getInstance().apply { timeInMillis = time }
    val now = Calendar.getInstance()
    return then.get(Calendar.YEAR) == now.get(Calendar.YEAR) &&
        then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)
}

fun isIn24Hours(time: Long): Boolean {
    val elapsed = System.currentTimeMillis() - time
    return elapsed in 0 until 24 * 60 * 60 * 1000L
}
