/*
 * Startup task that sets up the experience monitor once the user has accepted the agreement.
 * doTask() sets the context, keys, user id, version, a QIMEI-based uuid and the debug log level as
 * properties, then starts the monitors in stable mode.
 */
package com.xx.reader.launch.task

import android.content.Context
import android.text.TextUtils

import com.qq.reader.component.logger.Logger
import com.tencent.rmonitor.RMonitor
import com.tencent.rmonitor.RMonitorConstants
import com.ixlefen.dreamer.common.config.GlobalConfig
import com.ixlefen.dreamer.login.client.api.define.LoginManager

/*
* 体验监控Bugly OA初始化
*
* */
class BuglyOAMonitorTask(application: Context) : AbsInitTask() {
    private val tag = "BuglyOAMonitorTask"
    private val context: Context = application
    private var initialized = false
    override fun doTask() {
        // Returns before initialized is set, so a later doTask() after acceptance can still run
        // the setup.
        if (!GlobalConfig.isAcceptedUserAgreement()) {
            Logger.i(tag, "do task failed, not agreed user protocol.")
            return
        }
        if (initialized) {
            return
        }
        Logger.i(
            tag, "current thread = ${Thread.currentThread().name}"
        )
        // Set before any property call, so a repeated doTask() on this instance returns early.
        initialized = true
        // 设置 Application
        RMonitor.setProperty(107, context)
        // 设置 AppKey
        RMonitor.setProperty(100, "YOUR_RMONITOR_APP_KEY")
        // 设置 AppId
        RMonitor.setProperty(101, "YOUR_BUGLY_APP_ID")
        // 设置用户id
        RMonitor.setProperty(
            102,
            LoginManager.getCurrentUser().userId
        )
        // 设置版本号
        RMonitor.setProperty(
            103,
            "1.0.03.888"
        )
        // 设置uuid
        RMonitor.setProperty(
            106,
            GlobalConfig.getQimei16().let {
                // A null or empty QIMEI is sent as "unknown".
                if (TextUtils.isEmpty(it)) {
                    "unknown"
                } else {
                    it
                }
            }
        )
        // 设置log 等级
        RMonitor.setProperty(
            104,
            RMonitorConstants.LEVEL_DEBUG
        )
        // Monitors are started only after every property above is set.
        RMonitor.startMonitors(RMonitorConstants.MODE_STABLE)
    }
}
