/*
 * Stores over-call state through StorageUtil under keys built from the app version and the process
 * name, so each version and process pair keeps its own status flag and record string.
 */
package com.tencent.qmethod.monitor.ext.overcall

import com.tencent.qmethod.monitor.PMonitor
import com.tencent.qmethod.monitor.base.PMonitorInitParam
import com.tencent.qmethod.monitor.base.util.StorageUtil
import com.tencent.qmethod.pandoraex.core.collector.utils.AppUtil

object OverCallStorageHelper {

    // Keyed by app version and process name
    private val processKey: String
        get() {
            return StringBuilder().apply {
                append(PMonitor.getAppProperty(PMonitorInitParam.Property.APP_VERSION))
                append("_")
                append(AppUtil.getProcessName(PMonitor.config.context))
            }.toString()
        }

    private val recordKey: String
        get() {
            // Derived from processKey: version "2.0" and process "p" give "2.0_p_overCall".
            return "${processKey}_overCall"
        }

    fun getProcessStatus(): Long {
        return StorageUtil.getLongOrZero(processKey)
    }

    fun getRecord(): String? {
        return StorageUtil.getStringOrNull(recordKey)
    }

    fun record(info: String) {
        StorageUtil.putString(recordKey, info)
    }

    fun removeRecord() {
        // Removal overwrites the record with an empty string instead of deleting the key.
        StorageUtil.putString(recordKey, "")
    }

    fun setProcessStatus() {
        // After this call, getProcessStatus reads 1 for the current version and process.
        StorageUtil.putLong(processKey, 1)
    }
}
