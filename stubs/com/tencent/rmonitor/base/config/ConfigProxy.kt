// Stand-in for the crash/APM SDK (Bugly/RMonitor), which can't be had here: the default plugin settings, by plugin id.
package com.tencent.rmonitor.base.config

object ConfigProxy {
    private val config = RMonitorConfig()

    fun getConfig(): RMonitorConfig = config

    class RMonitorConfig {
        private val plugins: List<DefaultPluginConfig> = listOf(
            DefaultPluginConfig.LoopStackPlugin(), DefaultPluginConfig.LooperMetricPlugin(),
            DefaultPluginConfig.WorkThreadLagPlugin()
        )

        fun getDefaultPluginConfig(pluginId: Int): DefaultPluginConfig? = plugins.firstOrNull { it.plugin == pluginId }
    }
}
