/*
 * Defines default settings for each monitoring plugin as a sealed hierarchy in which every
 * subclass fixes a plugin name and the fully qualified class name of its entry point. The base
 * constructor uses that name to fill the remaining fields: the default config from
 * ConfigCreatorWrapper, and the mode and numeric ID from PluginConstantsMapper. Kotlin evaluates
 * these defaults left to right at construction, so each instance looks them up once. Only config
 * and curReportNum can change afterwards.
 */
package com.tencent.rmonitor.base.config

import com.tencent.rmonitor.base.config.data.PluginConstantsMapper
import com.tencent.rmonitor.base.config.data.RPluginConfig
import kotlin.jvm.JvmField

sealed class DefaultPluginConfig(
    @JvmField val pluginName: String,
    @JvmField val entrance: String,
    @JvmField var config: RPluginConfig = ConfigCreatorWrapper.createPluginDefaultConfig(pluginName),
    @JvmField val mode: Int = PluginConstantsMapper.getPluginMode(pluginName),
    @JvmField val plugin: Int = PluginConstantsMapper.getPluginID(pluginName),
    @JvmField var curReportNum: Int = 0
) {

    /**
     * The subclass constructor arguments have defaults but can be overridden. A different
     * pluginName here would change the derived config, mode and plugin ID too.
     */
    class LoopStackPlugin constructor(
        pluginName: String = "looper_stack",
        entrance: String = "com.tencent.rmonitor.looper.LooperMonitor"
    ) : DefaultPluginConfig(pluginName, entrance)

    class LooperMetricPlugin constructor(
        pluginName: String = "looper_metric",
        entrance: String = "com.tencent.rmonitor.metrics.looper.DropFrameMonitor"
    ) : DefaultPluginConfig(pluginName, entrance)

    class WorkThreadLagPlugin constructor(
        pluginName: String = "work_thread_lag",
        entrance: String = "com.tencent.rmonitor.looper.WorkThreadMonitor"
    ) : DefaultPluginConfig(pluginName, entrance)

    class DBPlugin constructor(
        pluginName: String = "db",
        entrance: String = "com.tencent.rmonitor.db.SQLiteLintCore"
    ) : DefaultPluginConfig(pluginName, entrance)

    class IOPlugin constructor(
        pluginName: String = "io",
        entrance: String = "com.tencent.rmonitor.io.IoCanaryCore"
    ) : DefaultPluginConfig(pluginName, entrance)

    class LeakPlugin constructor(
        pluginName: String = "activity_leak",
        entrance: String = "com.tencent.rmonitor.memory.leakdetect.MemoryLeakMonitor"
    ) : DefaultPluginConfig(pluginName, entrance)

    /**
     * This and CeilingValuePlugin share one entrance class but have different names. They
     * therefore get separate configs and IDs.
     */
    class CeilingHprofPlugin constructor(
        pluginName: String = "java_memory_ceiling_hprof",
        entrance: String = "com.tencent.rmonitor.memory.ceil.MemoryCeilingMonitor"
    ) : DefaultPluginConfig(pluginName, entrance)

    class CeilingValuePlugin constructor(
        pluginName: String = "java_memory_ceiling_value",
        entrance: String = "com.tencent.rmonitor.memory.ceil.MemoryCeilingMonitor"
    ) : DefaultPluginConfig(pluginName, entrance)

    class QQBatteryPlugin constructor(
        pluginName: String = "battery",
        entrance: String = "com.tencent.rmonitor.qqbattery.QQBatteryMonitor"
    ) : DefaultPluginConfig(pluginName, entrance)

    class DevicePlugin constructor(
        pluginName: String = "device",
        entrance: String = "com.tencent.rmonitor.device.DeviceInfoMonitor"
    ) : DefaultPluginConfig(pluginName, entrance)

    class MemoryQuantilePlugin constructor(
        pluginName: String = "memory_quantile",
        entrance: String = "com.tencent.rmonitor.metrics.MemoryQuantileMonitor"
    ) : DefaultPluginConfig(pluginName, entrance)

    /**
     * Points at the same entrance as MemoryQuantilePlugin and is told apart only by its name.
     */
    class SubMemoryQuantilePlugin constructor(
        pluginName: String = "sub_memory_quantile",
        entrance: String = "com.tencent.rmonitor.metrics.MemoryQuantileMonitor"
    ) : DefaultPluginConfig(pluginName, entrance)

    class BigBitmapPlugin constructor(
        pluginName: String = "big_bitmap",
        entrance: String = "com.tencent.rmonitor.bigbitmap.BigBitmapMonitor"
    ) : DefaultPluginConfig(pluginName, entrance)

    class FdLeakPlugin constructor(
        pluginName: String = "fd_leak",
        entrance: String = "com.tencent.rmonitor.fd.FdLeakMonitor"
    ) : DefaultPluginConfig(pluginName, entrance)

    class NatMemPlugin constructor(
        pluginName: String = "native_memory",
        entrance: String = "com.tencent.rmonitor.natmem.NatMemMonitor"
    ) : DefaultPluginConfig(pluginName, entrance)

    /**
     * The only subclass whose entrance is an empty string.
     */
    class LaunchMetricPlugin constructor(
        pluginName: String = "launch_metric",
        entrance: String = ""
    ) : DefaultPluginConfig(pluginName, entrance)

}
