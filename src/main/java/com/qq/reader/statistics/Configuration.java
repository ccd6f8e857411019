/*
 * Builder-style holder for statistics settings, where every setter returns this so calls can be
 * chained. Defaults are a batch size of 200, an exposure ratio of 0.75, and all flags off.
 * setOutputFormatter connects a formatter to a reporter and installs it in the wrapper held in
 * reporter, so events sent through that wrapper also reach the formatter.
 */
package com.qq.reader.statistics;

import com.qq.reader.statistics.format.ISpiderOutputFormatter;
import com.qq.reader.statistics.hook.HookViewBuilder;

public class Configuration {
    /**
     * Static, so every Configuration shares one builder; EventCollector's inflater factory creates
     * views through it.
     */
    public final static HookViewBuilder hookViewBuilder = new HookViewBuilder();
    boolean debug;
    String appVersion;
    String appId;
    EventReporterProxiedWrapper reporter = new EventReporterProxiedWrapper();
    boolean loggingEnabled;
    boolean autoTrackEnabled;
    boolean timingLogEnabled;
    int maxBatchSize = 200;
    boolean exposureTrackingEnabled;
    float exposureRatio = 0.75F;
    boolean verbose = false;

    public Configuration setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public Configuration setTimingLogEnabled(boolean timingLogEnabled) {
        this.timingLogEnabled = timingLogEnabled;
        return this;
    }

    /**
     * The shared T ties the formatter's output type to what the reporter accepts. The reporter is
     * handed to the formatter before the formatter is installed in the wrapper.
     */
    public <T> Configuration setOutputFormatter(ISpiderOutputFormatter<T> formatter, IEventReporter<T> reporter) {
        formatter.setEventReporter(reporter);
        this.reporter.setFormatter(formatter);
        return this;
    }

    public Configuration enableExposureTracking() {
        this.exposureTrackingEnabled = true;
        return this;
    }

    public Configuration enableLogging() {
        this.loggingEnabled = true;
        return this;
    }

    public Configuration enableAutoTrack() {
        this.autoTrackEnabled = true;
        return this;
    }

    public Configuration setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }
}
