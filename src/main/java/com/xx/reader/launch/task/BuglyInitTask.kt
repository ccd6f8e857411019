/*
 * Startup task that configures crash reporting and then starts it. It sets the same version string
 * and unique id on both CrashReport and PMonitorManager, and sets channel, user id, device model
 * and build-based UUID. It then builds a strategy holding a crash listener and passes it to
 * initCrashReport. On each crash, the listener's extra-data hook returns the bytes of the current
 * day's xlog file, read by readTodayXlog().
 */
package com.xx.reader.launch.task

import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.qq.reader.common.utils.ChannelUtil
import com.qq.reader.component.logger.Logger
import com.tencent.feedback.eup.CrashHandleListener
import com.tencent.feedback.eup.CrashReport
import com.tencent.feedback.eup.CrashStrategyBean
import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor
import com.xx.reader.pmonitor.PMonitorManager
import com.ixlefen.baseutil.YWTimeUtil
import com.ixlefen.dreamer.BuildConfig
import com.ixlefen.dreamer.common.config.GlobalConfig
import com.ixlefen.dreamer.common.config.XLogConfig
import com.ixlefen.dreamer.login.client.api.define.LoginManager

import java.io.File

/*
* 崩溃监控Bugly初始化
* */
class BuglyInitTask(application: Context) : AbsInitTask() {
    private val tag = "BuglyInitTask"
    val context: Context = application
    override fun doTask() {
        Logger.i(
            tag,
            "doTask: 走新的bugly初始化逻辑 " + Thread.currentThread().name,
            true
        )
        CrashReport.setProductVersion(context, "1.0.03.888")
        PMonitorManager.getInstance().setProductVersion("1.0.03.888")
        // A null or empty QIMEI falls back to "unknown", and this one value is used as the device
        // id for both reporters.
        val uniqueId = GlobalConfig.getQimei16().let {
            if (TextUtils.isEmpty(it)) {
                "unknown"
            } else {
                it
            }
        }
        CrashReport.setDeviceId(context, uniqueId)
        PMonitorManager.getInstance().setUniqueId(uniqueId)
        val contextChannel = ChannelUtil.getChannel(context)
        CrashReport.setAppChannel(context, contextChannel)
        val userId = LoginManager.getCurrentUser().userId
        CrashReport.setUserId(context, userId)
        // deviceModel默认值为"unknown"
        var deviceModel = DeviceInfoMonitor.getModel()
        // A null or zero-length model from the monitor wrapper is replaced by "unknown" before it
        // is logged and reported.
        if (deviceModel == null || deviceModel.length == 0)
            deviceModel = "unknown"
        Logger.i(tag, "deviceModel = $deviceModel", true)
        CrashReport.setDeviceModel(context, deviceModel)

        // The RDM UUID is the build's integer versionCode turned into a string.
        CrashReport.setRdmUuid(BuildConfig.versionCode.toString() )


        /* crash回调 */
        val crashHandleListener: CrashHandleListener = object : CrashHandleListener() {
            // Logs the crash stack, then returns today's xlog contents, or null when the file is
            // missing or cannot be read.
            override fun getCrashExtraData(
                isNativeCrashed: Boolean,
                crashType: String?,
                crashAddress: String?,
                crashStack: String?,
                nativeSiCode: Int,
                crashTime: Long
            ): ByteArray? {
                Logger.e(tag, "[getCrashExtraData] $crashStack", true)
                return readTodayXlog(context)
            }

            override fun onCrashHandleStart(isNativeCrashed: Boolean) {
                Logger.i(tag, "onCrashHandleStart", true)
            }

            override fun onCrashSaving(
                isNativeCrashed: Boolean,
                crashType: String?,
                crashAddress: String?,
                crashStack: String?,
                nativeSiCode: Int,
                crashTime: Long,
                userId: String?,
                deviceId: String?,
                crashUuid: String?,
                processName: String?
            ): Boolean {
                Logger.e(tag, "onCrashSaving:$crashStack", true)
                // Returns true for every crash after logging its stack; the other parameters are
                // not read.
                return true
            }

            override fun getCrashExtraMessage(
                isNativeCrashed: Boolean,
                crashType: String?,
                crashAddress: String?,
                crashStack: String?,
                nativeSiCode: Int,
                crashTime: Long
            ): String? {
                // No extra message text is attached to any crash.
                return null
            }

            override fun onCrashHandleEnd(isNativeCrashed: Boolean): Boolean {
                return false
            }

        }
        // Native and ANR monitoring are on, with ANR trace capture enabled but main-thread stack
        // recording for ANRs turned off.
        val strategy = CrashStrategyBean()
        strategy.setEnableNativeCrashMonitor(true)
        strategy.setEnableANRCrashMonitor(true)
        strategy.setEnableCatchAnrTrace(true)
        strategy.setEnableRecordAnrMainStack(false)
        strategy.setCrashHandler(crashHandleListener)
        // Initialization comes last, after the identifiers above are set, and receives the
        // listener through the strategy.
        CrashReport.initCrashReport(
            context,
            "YOUR_BUGLY_APP_ID",
            false,
            strategy
        )
    }

    /**
     * Builds the file name from the current time formatted as yyyyMMdd between "Dreamer_" and
     * ".xlog", inside the xlog directory. The whole file is read into memory, and any exception is
     * printed and yields null.
     */
    fun readTodayXlog(context: Context): ByteArray? {
        XLogConfig.getXLogDir(context).let {
            val fileName =
                "Dreamer_" + YWTimeUtil.format2(System.currentTimeMillis(), "yyyyMMdd") + ".xlog"

            val file = File(it, fileName)
            var content: ByteArray? = null
            try {
                if (file.exists()) {
                    Log.i(
                        tag,
                        "readTodayXlog file : ${file.absolutePath}"
                    )
                    content = file.inputStream().use { stream -> stream.readBytes() }
                    Log.i(
                        tag,
                        "readTodayXlog size: ${content?.size}"
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return content
        }
    }
}
