// Stand-in for the crash/APM SDK (Bugly/RMonitor), which can't be had here: makes a plugin's default settings.
package com.tencent.rmonitor.base.config;

import com.tencent.rmonitor.base.config.data.RPluginConfig;
import com.tencent.rmonitor.base.config.data.WorkThreadLagConfig;

public class ConfigCreatorWrapper {
    public static RPluginConfig createPluginDefaultConfig(String pluginName) {
        if ("work_thread_lag".equals(pluginName)) {
            return new WorkThreadLagConfig(pluginName);
        }
        return new RPluginConfig(pluginName);
    }
}
