// Stand-in for the crash/APM SDK (Bugly/RMonitor), which can't be had here: holds the plugin state listeners.
package com.tencent.rmonitor.base.plugin.listener;

import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerManager {
    public static final PluginStateListeners pluginStateListener = new PluginStateListeners();

    public static class PluginStateListeners {
        private final CopyOnWriteArrayList<IPluginStateListener> listeners = new CopyOnWriteArrayList<>();

        public void addListener(IPluginStateListener listener) {
            listeners.addIfAbsent(listener);
        }
    }
}
