/*
 * Keeps a registry of work-thread loopers and attaches a sampled ImportantThreadMonitor to each
 * one while the work_thread_lag plugin is running. Callers add and remove loopers with
 * startMonitor and stopMonitor. Plugin start and stop results arrive through the listener
 * callbacks and flip a shared running flag in changeRunningState, which then starts or stops every
 * registered entry. The list is guarded by its own lock, and bulk operations copy it under that
 * lock and then act on the copy. Per-thread settings are read from the plugin config at each
 * start.
 */
package com.tencent.rmonitor.looper;

import android.os.Looper;

import com.tencent.rmonitor.base.config.ConfigProxy;
import com.tencent.rmonitor.base.config.data.RPluginConfig;
import com.tencent.rmonitor.base.config.data.WorkThreadLagConfig;
import com.tencent.rmonitor.base.plugin.listener.IPluginStateListener;
import com.tencent.rmonitor.base.plugin.listener.ListenerManager;
import com.tencent.rmonitor.common.logger.Logger;
import com.tencent.rmonitor.looper.provider.LagParam;

import java.util.ArrayList;

/**
* 工作线程卡顿监控的单例代理，按插件启停状态启动或停止各线程的监控
 */
public class WorkThreadMonitorWrapper implements IPluginStateListener {

    private static final String TAG = "RMonitor_looper_WorkThread";

    /**
     * Read by startMonitor to decide between starting now and leaving the entry waiting for the
     * plugin to run; volatile because the plugin callbacks may arrive on other threads.
     */
    private volatile boolean isWorkThreadMonitorRunning = false;
    /**
     * Registry keyed by looper identity; every access goes through synchronized (list).
     */
    private final ArrayList<WorkThreadMonitorData> list = new ArrayList<>();

    @Override
    public void onStartResult(String pluginName, int resultCode, String resultMsg) {
        // Only a successful result (code 0) for this plugin changes state; other plugins and
        // failures are ignored.
        if ("work_thread_lag".equals(pluginName)) {
            if (resultCode == 0) {
                changeRunningState(true);
            }
        }
    }

    @Override
    public void onStopResult(String pluginName, int resultCode, String resultMsg) {
        if ("work_thread_lag".equals(pluginName)) {
            if (resultCode == 0) {
                changeRunningState(false);
            }
        }
    }

    /**
     * Registers for plugin callbacks, then seeds the flag from the current monitor's state; if
     * there is no monitor, the flag stays false.
     */
    protected WorkThreadMonitorWrapper() {
        ListenerManager.pluginStateListener
                .addListener(this);
        WorkThreadMonitor monitor = WorkThreadMonitor.getMonitor();
        if (monitor != null) {
            isWorkThreadMonitorRunning = monitor.isRunning();
        }

        Logger.INSTANCE.i(TAG, "init isMonitorRunning: " + isWorkThreadMonitorRunning);
    }

    /**
     * Works on a snapshot, so monitors are created outside the lock.
     */
    protected void startAll() {
        ArrayList<WorkThreadMonitorData> re;
        synchronized (list) {
            re = new ArrayList<>(list);
        }

        for (WorkThreadMonitorData data : re) {
            start(data);
        }
    }

    protected void start(WorkThreadMonitorData data) {
        // A non-null monitor means this entry was already started, so repeated starts never create
        // a second monitor.
        if (data == null || data.monitor != null) {
            return;
        }
        final WorkThreadLagConfig.ConfigForSingleThread config = getConfig(data.workThreadName);
        if (config == null) {
            return;
        }
        // Math.random() returns a value in [0, 1), so a sampleRatio of 0.2 starts a monitor on
        // about one call in five, 0 never does, and 1 or more always does.
        if (Math.random() < config.sampleRatio) {
            ImportantThreadMonitor m
                    = new ImportantThreadMonitor(data.looper, createLagParam(config));
            m.start();
            data.monitor = m;
            Logger.INSTANCE.i(TAG, "start monitor looper[" + data.looper + "]");
        } else {
            // 没有命中不监控
            Logger.INSTANCE.i(TAG, "start monitor looper["
                    + data.looper + "] fail for not hit sampling.");
        }
    }

    /**
     * Clears the registry as well as stopping monitors, so a later startAll only covers loopers
     * registered again through startMonitor.
     */
    protected void stopAll() {
        ArrayList<WorkThreadMonitorData> re;
        synchronized (list) {
            re = new ArrayList<>(list);
            list.clear();
        }

        for (WorkThreadMonitorData data : re) {
            stop(data);
        }
    }

    protected void stop(WorkThreadMonitorData data) {
        ImportantThreadMonitor m = null;
        if (data != null) {
            m = data.monitor;
        }

        if (m != null) {
            m.stop();
            Logger.INSTANCE.i(TAG, "stop monitor looper[" + (data == null ? "" : data.looper) + "]");
        }
    }

    protected LagParam createLagParam(final WorkThreadLagConfig.ConfigForSingleThread config) {
        LagParam param = new LagParam();
        param.eventSampleRatio = config.eventSampleRatio;
        param.threshold = config.lagThreshold;
        param.collectStackIntervalInMs = config.stackInterval;
        param.maxCollectStackDurationInMs = config.maxStackDuration;
        return param;
    }

    /**
     * Returns null when the config for this plugin id is not a WorkThreadLagConfig; otherwise
     * returns that config's entry for the given thread name.
     */
    protected WorkThreadLagConfig.ConfigForSingleThread getConfig(String workThreadName) {

        RPluginConfig cfg = ConfigProxy.INSTANCE.getConfig()
                .getDefaultPluginConfig(158).config;
        WorkThreadLagConfig config = null;
        if (cfg instanceof WorkThreadLagConfig) {
            config = (WorkThreadLagConfig) cfg;
        }
        if (config == null) {
            return null;
        }
        return config.getConfigForSingleThread(workThreadName);
    }

    /**
     * Callers must already hold the list lock; this loop does no locking of its own.
     */
    private WorkThreadMonitorData getData(Looper looper) {
        WorkThreadMonitorData re = null;
        for (WorkThreadMonitorData e : list) {
            // Matches by reference, so the same Looper object always maps to one entry.
            if (e.looper == looper) {
                re = e;
                break;
            }
        }
        return re;
    }

    /**
     * Registering a looper twice returns the existing entry and keeps the first thread name.
     */
    private WorkThreadMonitorData addData(Looper looper, String workThreadName) {
        synchronized (list) {
            WorkThreadMonitorData re = getData(looper);
            if (re == null) {
                re = new WorkThreadMonitorData(looper, workThreadName);
                list.add(re);
            }
            return re;
        }
    }

    private WorkThreadMonitorData removeData(Looper looper) {
        synchronized (list) {
            WorkThreadMonitorData re = getData(looper);
            if (re != null) {
                list.remove(re);
            }
            return re;
        }
    }

    public void startMonitor(Looper looper, String workThreadName) {
        if (looper == null) {
            Logger.INSTANCE.e(TAG, "monitor fail for looper is null");
            return;
        }
        // The name is validated before registration, so a name without a per-thread config never
        // enters the list.
        WorkThreadLagConfig.ConfigForSingleThread config = getConfig(workThreadName);
        if (config == null) {
            Logger.INSTANCE.e(TAG, "monitor fail for " + workThreadName + " invalid.");
            return;
        }
        WorkThreadMonitorData data = addData(looper, workThreadName);
        if (isWorkThreadMonitorRunning) {
            start(data);
        } else {
            // 如果现在不允许监控，则进入等待状态
            Logger.INSTANCE.i(TAG, "startMonitor looper[" + looper + "] wait monitor to run.");
        }
    }

    public void stopMonitor(Looper looper) {
        if (looper == null) {
            return;
        }
        WorkThreadMonitorData data = removeData(looper);
        if (data != null) {
            stop(data);
        }
    }

    protected void changeRunningState(boolean running) {
        // Repeated callbacks with the same state do nothing, which avoids starting or stopping
        // everything twice.
        if (isWorkThreadMonitorRunning == running) {
            return;
        }
        Logger.INSTANCE.d(TAG, "changeRunningState, "
                + "from [" + isWorkThreadMonitorRunning + "] "
                + "to [" + running+ "]");
        isWorkThreadMonitorRunning = running;
        if (isWorkThreadMonitorRunning) {
            startAll();
        } else {
            stopAll();
        }
    }

    public static WorkThreadMonitorWrapper getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The holder class is initialized only on the first getInstance call, which builds the single
     * instance and registers its listener at that point.
     */
    private static class Holder {
        public static final WorkThreadMonitorWrapper INSTANCE = new WorkThreadMonitorWrapper();
    }

    private static class WorkThreadMonitorData {
        final Looper looper;
        final String workThreadName;
        /**
         * Set by start on the caller's thread and read by stop, possibly from another thread.
         */
        volatile ImportantThreadMonitor monitor = null;

        public WorkThreadMonitorData(Looper looper, String workThreadName) {
            this.looper = looper;
            this.workThreadName = workThreadName;
        }
    }
}
