package com.qq.reader.statistics;

import android.util.TimingLogger;

/**
 * Timing logger that only records when timing logs are enabled in the configuration.
 */
public class DebugTimingLogger extends TimingLogger {
    public DebugTimingLogger(String tag, String label) {
        super(tag, label);
    }

    @Override
    public void addSplit(String splitName) {
        // The flag is read on every call, so changing timingLogEnabled takes effect immediately.
        // While it is off, splits are dropped and dumpToLog prints nothing.
        if (StatisticsManager.getInstance().configuration.timingLogEnabled) {
            super.addSplit(splitName);
        }
    }

    @Override
    public void dumpToLog() {
        if (StatisticsManager.getInstance().configuration.timingLogEnabled) {
            super.dumpToLog();
        }
    }
}
