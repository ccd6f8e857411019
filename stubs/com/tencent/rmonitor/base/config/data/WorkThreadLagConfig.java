// Stand-in for the crash/APM SDK (Bugly/RMonitor), which can't be had here: lag settings per work thread (defaults only: no remote config).
package com.tencent.rmonitor.base.config.data;

public class WorkThreadLagConfig extends RPluginConfig {
    public WorkThreadLagConfig(String pluginName) {
        super(pluginName);
    }

    public ConfigForSingleThread getConfigForSingleThread(String workThreadName) {
        return new ConfigForSingleThread();
    }

    public static class ConfigForSingleThread {
        public double sampleRatio = 0.0;
        public float eventSampleRatio = 0.0f;
        public long lagThreshold = 200L;
        public long stackInterval = 52L;
        public long maxStackDuration = 3000L;
    }
}
