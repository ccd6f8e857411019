/*
 * Sets up one shared RDelivery client for remote configuration, then serves JSON and string
 * lookups and a batch pull of two keys from it. initCore either runs innerInitCore at once when
 * the user policy is already agreed, or registers a listener that runs it after agreement.
 * innerInitCore builds the settings from PMonitor properties and wires in network, MMKV storage,
 * handler tasks and a logger that forwards to PLog. Once the client exists, it marks itself
 * initialized and asks ConfigManager to update the constitution config. getConfig, getStringConfig
 * and updateNetworkConfig first check that the client exists; if it does not, they log and return
 * nothing.
 */
package com.tencent.qmethod.monitor.config.shiply

import android.annotation.SuppressLint
import com.tencent.qmethod.monitor.PMonitor
import com.tencent.qmethod.monitor.base.PMonitorInitParam
import com.tencent.qmethod.monitor.config.ConfigManager
import com.tencent.qmethod.monitor.report.base.meta.ReportBaseInfo
import com.tencent.qmethod.pandoraex.core.PLog
import com.tencent.qmethod.pandoraex.core.collector.utils.AppUtil
import com.tencent.rdelivery.DependencyInjector
import com.tencent.rdelivery.RDelivery
import com.tencent.rdelivery.RDeliverySetting
import com.tencent.rdelivery.dependency.AbsLog
import com.tencent.rdelivery.dependencyimpl.HandlerTask
import com.tencent.rdelivery.dependencyimpl.HttpsURLConnectionNetwork
import com.tencent.rdelivery.dependencyimpl.MmkvStorage
import com.tencent.rdelivery.data.RDeliveryData
import com.tencent.rdelivery.listener.MultiKeysReqResultListener
import com.tencent.rdelivery.net.BaseProto
import org.json.JSONObject

internal object ShiplyCore {
    private const val SHIPLY_TEST_ENV = false
    /**
     * Set to true only after RDelivery.create returns, so a failed attempt leaves it false and a
     * later call tries again; it is read and written only inside the synchronized innerInitCore.
     */
    private var isInit = false
    private const val TAG = "ShiplyCore"

    private var APP_ID = "YOUR_APP_ID"
    private var APP_KEY = "YOUR_APP_KEY"

    /**
     * Joined with PMonitor.config.appId to form the per-app key that updateNetworkConfig requests;
     * an appId of "123" gives "rightly-app_123".
     */
    const val APP_KEY_PREFIX = "rightly-app_"
    const val RIGHTLY_CONFIG_KEY = "rightly-constitution-android"

    const val ENABLE_SHIPLY = true

    @SuppressLint("StaticFieldLeak")
    private lateinit var rDelivery: RDelivery

    @Synchronized
    fun innerInitCore() {
        if (!isInit) {
            val rDeliverySetting = RDeliverySetting.Builder().apply {
                setAppId(APP_ID)
                setAppKey(APP_KEY)
                setUserId(PMonitor.getAppProperty(PMonitorInitParam.Property.APP_USER_ID))
                setIsDebugPackage(PMonitor.config.debug)
                setBundleId(PMonitor.config.context.packageName)
                setHostAppVersion(ReportBaseInfo.userMeta.appVersion)
                setDevModel(PMonitor.getAppProperty(PMonitorInitParam.Property.SYS_MODEL))
                setDevManufacturer(PMonitor.getAppProperty(PMonitorInitParam.Property.SYS_BRAND))
                setAndroidSystemVersion(PMonitor.getAppProperty(PMonitorInitParam.Property.SYS_VERSION_INT))
                setEnableDetailLog(PMonitor.config.debug)
                // Non-main processes only read locally cached config
                if (!AppUtil.isMainProcess(PMonitor.config.context)) {
                    setDataRefreshMode(BaseProto.DataRefreshMode.FROM_LOCAL_STORAGE)
                }
                setCustomProperties(mapOf("packageName" to PMonitor.config.context.packageName))
            }.build()

            val dependencyInjector = DependencyInjector(
                HttpsURLConnectionNetwork(PMonitor.config.context),
                MmkvStorage.MmkvStorageFactory(),
                HandlerTask(),
                object : AbsLog() {
                    // Forwards VERBOSE and DEBUG to PLog.d and INFO to PLog.i; WARN and ERROR both
                    // go to PLog.e, so warnings appear at error level.
                    override fun log(tag: String?, level: Level, msg: String?) {
                        when (level) {
                            Level.VERBOSE -> {
                                PLog.d(tag, msg)
                            }

                            Level.DEBUG -> {
                                PLog.d(tag, msg)
                            }

                            Level.INFO -> {
                                PLog.i(tag, msg)
                            }

                            Level.WARN -> {
                                PLog.e(tag, msg)
                            }

                            Level.ERROR -> {
                                PLog.e(tag, msg)
                            }
                        }
                    }

                    // Same level mapping as the overload above, with the throwable passed along to
                    // PLog.
                    override fun log(tag: String?, level: Level, msg: String?, tr: Throwable?) {
                        when (level) {
                            Level.VERBOSE -> {
                                PLog.d(tag, msg, tr)
                            }

                            Level.DEBUG -> {
                                PLog.d(tag, msg, tr)
                            }

                            Level.INFO -> {
                                PLog.i(tag, msg, tr)
                            }

                            Level.WARN -> {
                                PLog.e(tag, msg, tr)
                            }

                            Level.ERROR -> {
                                PLog.e(tag, msg, tr)
                            }
                        }
                    }
                })
            // If create throws, the exception is logged, isInit stays false and the constitution
            // config update is skipped.
            try {
                rDelivery = RDelivery.create(
                    PMonitor.config.context,
                    rDeliverySetting,
                    dependencyInjector, null
                )
                PLog.i(TAG, "shiply init success")
                isInit = true

                // Runs only after the client is assigned, so ConfigManager can read through
                // getConfig without hitting the uninitialized path.
                ConfigManager.updateConstitutionConfig()
            } catch (t: Exception) {
                PLog.e(TAG, "shiply init fail", t)
            }
        }
    }

    internal fun getConfig(key: String): JSONObject? {
        // Returns null both when the client was never created (for example, before policy
        // agreement or after a failed init) and when the lookup itself gives null.
        if (::rDelivery.isInitialized) {
            return rDelivery.getJSONObjectByKey(key, null, true)
        } else {
            PLog.e(TAG, "shiply is not init for getConfig=$key")
        }
        return null
    }

    internal fun getStringConfig(key: String): String? {
        // Follows the same guard as getConfig, but reads the value as a raw string.
        if (::rDelivery.isInitialized) {
            return rDelivery.getStringByKey(key, null, true)
        } else {
            PLog.e(TAG, "shiply is not init for getStringConfig=$key")
        }
        return null
    }

    internal fun initCore() {
        // The listener may fire more than once, but repeated agreement is harmless because
        // innerInitCore returns early once isInit is true.
        if (PMonitor.hasAgreeUserPolicy) {
            innerInitCore()
        } else {
            // 延迟到同意隐私策略后再初始化
            PMonitor.registerConfigChangeListener(object : c_1 {
                override fun onPrivacyPolicyAgree(agree: Boolean) {
                    if (agree) {
                        innerInitCore()
                    }
                }
            })
        }
    }

    internal fun updateNetworkConfig(
        success: (Map<String, String>) -> Unit,
        fail: (String) -> Unit = {}
    ) {
        // Non-main processes read only locally cached config, so a remote pull is skipped there
        // and neither callback is called.
        if (!AppUtil.isMainProcess(PMonitor.config.context)) {
            PLog.i(TAG, "not main process, ignore pull config")
            return
        }
        // Before init neither success nor fail is invoked, so callers cannot tell this early
        // return from a pull that is still in progress.
        if (!::rDelivery.isInitialized) {
            PLog.i(TAG, "not init, ignore pull config")
            return
        }
        // Both the per-app key and the shared constitution key are requested in one call, and
        // their values arrive together in a single success map.
        rDelivery.requestMultiRemoteData(listOf(APP_KEY_PREFIX + PMonitor.config.appId, RIGHTLY_CONFIG_KEY), object : MultiKeysReqResultListener {
                override fun onSuccess(data: MutableList<RDeliveryData>?) {
                    if (PMonitor.config.debug) {
                        data?.forEach { rData -> PLog.d(TAG, "onSuccess data: $rData") }
                    }
                    // Entries with a null configValue are dropped, and a null list becomes an
                    // empty map, so success always receives a non-null map keyed by config key.
                    success.invoke(data?.mapNotNull {
                        if (it.configValue != null) {
                            it.key to it.configValue!!
                        } else {
                            null
                        }
                    }?.toMap() ?: emptyMap())
                }

                override fun onFail(reason: String) {
                    PLog.e(TAG, "requestMultiRemoteData fail: $reason")
                    // An empty result is treated as a successful pull without data
                    if ("config result empty" == reason) {
                        // Passing null makes success receive an empty map.
                        onSuccess(null)
                    } else {
                        // By default fail does nothing, so callers that omit it never see any
                        // failure other than this log line.
                        fail.invoke(reason)
                    }
                }
            })
    }
}
