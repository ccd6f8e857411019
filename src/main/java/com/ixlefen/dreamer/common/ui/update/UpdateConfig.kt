/*
 * Stores, in the "UPDATE_CONFIG" preferences, the time an upgrade reminder was last shown and a
 * flag for each version name already reminded, so callers can hold reminders to once per day and
 * once per version.
 */
package com.ixlefen.dreamer.common.ui.update

import com.qq.reader.component.logger.Logger
import com.ixlefen.baseutil.YWTimeUtil
import com.ixlefen.component.kvstorage.KVStorage

/**
 *    对升级提醒频率的控制
 */
object UpdateConfig : KVStorage() {

    private const val TAG = "UpdateConfig"
    private const val PREF_NAME = "UPDATE_CONFIG"
    private const val KEY_LAST_REMIND_TIME = "KEY_LAST_REMIND_TIME"

    /**
     * A per-version key is this prefix plus "_" and the version name, e.g.
     * "KEY_LAST_REMIND_TIME_2.1.0", which keeps it apart from the bare last-remind-time key.
     */
    private const val KEY_VERSION_PREFIX = "KEY_LAST_REMIND_TIME"

    fun containsVersionKey(versionName: String): Boolean {
        return getPreferences(PREF_NAME).contains("${KEY_VERSION_PREFIX}_${versionName}")
    }

    /**
     * Gives 0 when no time has been saved yet.
     */
    fun getLastRemindTime(): Long {
        return getPreferences(PREF_NAME)
            .getLong(KEY_LAST_REMIND_TIME, 0)
    }

    fun isVersionReminded(versionName: String): Boolean {
        return getPreferences(PREF_NAME)
            .getBoolean("${KEY_VERSION_PREFIX}_${versionName}", false)
    }

    /**
     * Compares the saved time with the current clock by calendar day through YWTimeUtil.isSameDay.
     */
    fun isRemindedToday(): Boolean {
        val result = YWTimeUtil.isSameDay(getLastRemindTime(), System.currentTimeMillis())
        Logger.i(TAG, "[isRemindedToday] result = $result", true)
        return result
    }

    fun setLastRemindTime(time: Long) {
        applyEditor(getEditor(PREF_NAME)
            .putLong(KEY_LAST_REMIND_TIME, time))
    }

    fun setVersionReminded(versionName: String, remind: Boolean) {
        applyEditor(getEditor(PREF_NAME)
            .putBoolean("${KEY_VERSION_PREFIX}_${versionName}", remind))
    }
}
