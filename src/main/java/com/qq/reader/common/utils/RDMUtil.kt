/*
 * Provides two reporting helpers: one returns the ostar value from OstarSDKUtil, and the other
 * queues a short task that sends an event to RDM.stat. That event carries the device model, brand,
 * OS release and SDK level, plus the exception message when one is given.
 */
package com.qq.reader.common.utils

import android.os.Build
import com.qq.reader.common.Init
import com.qq.reader.common.ostar.OstarSDKUtil
import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor
import com.ixlefen.component.rdm.RDM
import com.ixlefen.component.task.ReaderTaskHandler
import com.ixlefen.component.task.ordinal.ReaderShortTask

object RDMUtil {

    /**
     * 获取ostar字符串
     */
    @JvmStatic
    fun getOstarInfo(): String? {
        return OstarSDKUtil.getOstar16Value()
    }

    /**
     * 上报捕获的问题到RDM
     */
    @JvmStatic
    fun reportEvent(exception: Exception?, event: String) {

        // The report is handed to ReaderTaskHandler as a task instead of running inline in
        // reportEvent.
        ReaderTaskHandler.getInstance().addTask(object : ReaderShortTask() {
            override fun run() {
                super.run()
                try {
                    val map = HashMap<String, String?>()
                    map["Build.MODEL"] = DeviceInfoMonitor.getModel()
                    map["Build.BRAND"] = Build.BRAND
                    map["SYSTEM.VERSION"] = Build.VERSION.RELEASE
                    map["SDK.VERSION"] = Build.VERSION.SDK_INT.toString()
                    // When exception is null, no EXCEPTION key is added. A non-null exception
                    // whose message is null stores a null value, which the map's String? value
                    // type allows.
                    exception?.let {
                        map["EXCEPTION"] = it.message
                    }
                    RDM.stat(event, map, Init.appContext)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

}
