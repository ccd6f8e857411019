// Stand-in for the crash/APM SDK (Bugly/RMonitor), which can't be had here: base of a plugin's settings.
package com.tencent.rmonitor.base.config.data;

public class RPluginConfig {
    public final String pluginName;

    public RPluginConfig(String pluginName) {
        this.pluginName = pluginName;
    }
}
