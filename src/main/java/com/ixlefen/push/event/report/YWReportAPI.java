/*
 * Keeps one process-wide reporter, made by the first init call, that holds the application context
 * and the YWReportConfig settings; later init calls change nothing. Reports go to ProcessReports'
 * queue with their priority, and the getters let the upload side read the batching settings.
 */
package com.ixlefen.push.event.report;

import android.content.Context;

import org.json.JSONObject;

/**
 * Entry of the push event report: events are stored and uploaded in batches by ProcessReports.
 */
public class YWReportAPI {
    private static volatile YWReportAPI instance;
    private final Context context;
    private final YWReportConfig config;

    private YWReportAPI(Context context, YWReportConfig config) {
        this.context = context;
        this.config = config;
    }

    /**
     * Synchronized so that two racing first calls build only one instance. getInstance stays null
     * until this runs, and ReportDbDao's constructor reads this context, so init must run first.
     */
    public static synchronized void init(Context context, YWReportConfig config) {
        if (instance == null) {
            instance = new YWReportAPI(context.getApplicationContext(), config);
        }
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public static YWReportAPI getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public String getReportUrl() {
        return config.reportUrl;
    }

    public boolean isReportEnabled() {
        return true;
    }

    public int getBatchSize() {
        return config.batchSize;
    }

    public int getFlushThreshold() {
        return config.flushThreshold;
    }

    public long getReportDelay() {
        return config.reportDelay;
    }

    public void report(JSONObject report, int priority) {
        ProcessReports.getInstance(context).enqueueReport(priority, report);
    }
}
