/*
 * Per-day quota counter kept in StorageUtil under two keys per tag, "<tag>_count" and
 * "<tag>_time". record stamps the time when a new day starts and increments the count otherwise.
 * isLimit compares the stored count with the limit only while that stamp is still today, and
 * rollBack undoes one record within the same day.
 */
package com.tencent.qmethod.monitor.utils

import com.tencent.qmethod.monitor.base.util.StorageUtil

object CountPerDayStrategy : Strategy {

    private fun countKey(tag: String) = "${tag}_count"
    private fun timeKey(tag: String) = "${tag}_time"

    /**
     * With limitCount 3 and count 3 stamped today, the result is true; once the stamp is from an
     * earlier day the old count is ignored, so only a limit of 0 or less blocks.
     */
    override fun isLimit(key: String, limitCount: Int): Boolean {
        val isCurDay = isToday(StorageUtil.getLongOrZero(timeKey(key)))
        return if (isCurDay) {
            // 是同一日，判断当前统计上限
            val curValue = StorageUtil.getLongOrZero(countKey(key))
            curValue >= limitCount
        } else {
            // 跨日了，还应该继续建立统计
            limitCount <= 0
        }
    }


    override fun record(key: String): Boolean {
        val isCurDay = isToday(StorageUtil.getLongOrZero(timeKey(key)))
        if (isCurDay) {
            val curValue = StorageUtil.getLongOrZero(countKey(key)) + 1
            StorageUtil.putLong(countKey(key), curValue)
        } else {
            // The first record of a new day resets the count to 1 and moves the day stamp to now.
            StorageUtil.putLong(countKey(key), 1)
            StorageUtil.putLong(timeKey(key), System.currentTimeMillis())
        }
        return true
    }

    override fun rollBack(key: String): Boolean {
        val isCurDay = isToday(StorageUtil.getLongOrZero(timeKey(key)))
        if (isCurDay) {
            val curValue = StorageUtil.getLongOrZero(countKey(key)) - 1
            // The count is clamped at zero, so rolling back from 0 stores 0, not -1.
            StorageUtil.putLong(countKey(key), if (curValue <= 0L) 0L else curValue)
            return true
        }
        return false
    }
}
