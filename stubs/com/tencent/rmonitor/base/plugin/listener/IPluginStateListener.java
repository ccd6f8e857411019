// Stand-in for the crash/APM SDK (Bugly/RMonitor), which can't be had here: the plugin state listener.
package com.tencent.rmonitor.base.plugin.listener;

public interface IPluginStateListener {
    void onStartResult(String pluginName, int resultCode, String resultMsg);

    void onStopResult(String pluginName, int resultCode, String resultMsg);
}
