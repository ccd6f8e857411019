/*
 * Contract for counters that check a quota, count a use and may undo it.
 */
package com.tencent.qmethod.monitor.utils

interface Strategy {
    /**
     * 是否超过限额
     *
     * @return true 表示超过限额
     */
    fun isLimit(bizId: String, limitCount: Int): Boolean

    fun record(bizId: String): Boolean

    /**
     * Implementations that do not override this undo nothing and report false.
     */
    fun rollBack(key: String): Boolean = false
}
