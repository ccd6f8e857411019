/*
 * Holds the user, app and SDK identity fields used in monitor reports. initByConfig needs
 * PMonitor's config to be set; it fills the fields from app properties and config and falls back
 * to values read from the context. It also seeds the helper that getDeviceId reads.
 */
package com.tencent.qmethod.monitor.report.base.meta

import com.tencent.qmethod.monitor.PMonitor
import com.tencent.qmethod.monitor.base.PMonitorInitParam
import com.tencent.qmethod.monitor.base.util.AppVersionHelper
import com.tencent.qmethod.monitor.report.base.reporter.builder.AppUniqueIDHelper
import kotlin.jvm.JvmField

data class UserMeta(
    @JvmField
    var uin: String = "unknown",

    @JvmField
    var uuid: String = "unknown",

    @JvmField
    var appKey: String = "",

    @JvmField
    var appId: String = "",

    @JvmField
    var appVersion: String = "unknown",

    @JvmField
    var sdkVersion: String = "0.9.10-rc10"
) {

    /**
     * This field sits outside the constructor, so equals, hashCode and copy ignore it, and each
     * instance gets its own helper.
     */
    private val appUniqueIDHelper: AppUniqueIDHelper = AppUniqueIDHelper()

    fun getDeviceId(): String {
        return appUniqueIDHelper.getAppUniqueID()
    }

    fun initByConfig() {
        uin = PMonitor.getAppProperty(PMonitorInitParam.Property.APP_USER_ID)
        appId = PMonitor.config.appId
        appKey = PMonitor.config.appKey
        appVersion = PMonitor.getAppProperty(PMonitorInitParam.Property.APP_VERSION)
        uuid = PMonitor.getAppProperty(PMonitorInitParam.Property.APP_RDM_UUID)
        // "unknown" marks a missing property, so only then is the context queried.
        if ("unknown" == appVersion) {
            appVersion = AppVersionHelper.checkAndGetAppVersion(PMonitor.config.context)
        }
        if ("unknown" == uuid) {
            uuid = AppVersionHelper.checkAndGetUuid(PMonitor.config.context)
        }

        val auuid = PMonitor.getAppProperty(PMonitorInitParam.Property.APP_UNIQUE_ID)
        // A blank or "unknown" ID leaves the helper's last stored ID unchanged.
        if ("unknown" != auuid && auuid.isNotBlank()) {
            appUniqueIDHelper.updateLastAppUniqueID(auuid)
        }
    }
}
