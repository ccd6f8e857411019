// Stand-in for the remote-config SDK (RDelivery), which can't be had here: the settings the app builds.
package com.tencent.rdelivery

import com.tencent.rdelivery.net.BaseProto

/**
 * Copies the builder's app id, user id, bundle id, log flag and refresh mode; app key and the
 * properties map stay in the builder, and extraTagStr is always empty.
 */
class RDeliverySetting private constructor(builder: Builder) {
    val appId: String = builder.appId
    val userId: String = builder.userId
    val bundleId: String = builder.bundleId
    val enableDetailLog: Boolean = builder.enableDetailLog
    val dataRefreshMode: BaseProto.DataRefreshMode = builder.dataRefreshMode
    val extraTagStr: String = ""

    fun generateDataStorageId(): String = "rdelivery_${appId}_$bundleId"

    class Builder {
        internal var appId = ""
        internal var appKey = ""
        internal var userId = ""
        internal var bundleId = ""
        internal var enableDetailLog = false
        internal var dataRefreshMode = BaseProto.DataRefreshMode.FROM_SERVER
        internal val properties = HashMap<String, String>()

        fun setAppId(value: String) = apply { appId = value }
        fun setAppKey(value: String) = apply { appKey = value }
        fun setUserId(value: String) = apply { userId = value }
        fun setIsDebugPackage(value: Boolean) = apply { properties["debug"] = value.toString() }
        fun setBundleId(value: String) = apply { bundleId = value }
        fun setHostAppVersion(value: String) = apply { properties["appVersion"] = value }
        fun setDevModel(value: String) = apply { properties["devModel"] = value }
        fun setDevManufacturer(value: String) = apply { properties["devManufacturer"] = value }
        fun setAndroidSystemVersion(value: String) = apply { properties["systemVersion"] = value }
        fun setEnableDetailLog(value: Boolean) = apply { enableDetailLog = value }
        fun setDataRefreshMode(value: BaseProto.DataRefreshMode) = apply { dataRefreshMode = value }
        fun setCustomProperties(value: Map<String, String>) = apply { properties.putAll(value) }
        fun build() = RDeliverySetting(this)
    }
}
