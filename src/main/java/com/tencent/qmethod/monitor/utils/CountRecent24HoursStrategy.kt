/*
 * Quota counter whose window opens at the first record and lasts while isIn24Hours accepts that
 * stamp. Its "_24hours_" key suffixes keep it apart from CountPerDayStrategy even for the same
 * tag. When the stamp falls outside the window, the count is ignored and the next record starts a
 * new window.
 */
package com.tencent.qmethod.monitor.utils

import com.tencent.qmethod.monitor.base.util.StorageUtil

object CountRecent24HoursStrategy : Strategy {

    private fun countKey(tag: String) = "${tag}_24hours_count"
    private fun timeKey(tag: String) = "${tag}_24hours_time"

    override fun isLimit(key: String, limitCount: Int): Boolean {
        val isLegalTime = isIn24Hours(StorageUtil.getLongOrZero(timeKey(key)))
        return if (isLegalTime) {
            // 在24小时内，判断当前统计上限
            val curValue = StorageUtil.getLongOrZero(countKey(key))
            // With limitCount 5 and count 5 inside the window, the result is true; after the
            // window lapses, only a limit of 0 or less blocks.
            curValue >= limitCount
        } else {
            // 超出时间了，还应该继续建立统计
            limitCount <= 0
        }
    }


    override fun record(key: String): Boolean {
        val isLegalTime = isIn24Hours(StorageUtil.getLongOrZero(timeKey(key)))
        if (isLegalTime) {
            val curValue = StorageUtil.getLongOrZero(countKey(key)) + 1
            StorageUtil.putLong(countKey(key), curValue)
        } else {
            // The window is fixed to the first record rather than sliding, because later records
            // inside it leave the time key untouched.
            StorageUtil.putLong(countKey(key), 1)
            StorageUtil.putLong(timeKey(key), System.currentTimeMillis())
        }
        return true
    }

    /**
     * This returns false without writing anything when the window has lapsed; otherwise it
     * decrements the count, clamped at zero.
     */
    override fun rollBack(key: String): Boolean {
        val was24Hours = isIn24Hours(StorageUtil.getLongOrZero(timeKey(key)))
        if (was24Hours) {
            val curValue = StorageUtil.getLongOrZero(countKey(key)) - 1
            StorageUtil.putLong(countKey(key), if (curValue <= 0L) 0L else curValue)
        }
        return was24Hours
    }
}
