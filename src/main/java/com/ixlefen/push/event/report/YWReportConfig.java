/*
 * Settings of the push event report, fixed when built through Builder.
 */
package com.ixlefen.push.event.report;

/**
 * Where push events are uploaded and how they are batched.
 */
public class YWReportConfig {
    final String reportUrl;
    final int batchSize;
    final int flushThreshold;
    final long reportDelay;

    private YWReportConfig(Builder builder) {
        reportUrl = builder.reportUrl;
        batchSize = builder.batchSize;
        flushThreshold = builder.flushThreshold;
        reportDelay = builder.reportDelay;
    }

    /**
     * Only the url can be given, so every config carries batch size 10, flush threshold 50 and
     * report delay 15000 from the fields below.
     */
    public static class Builder {
        private final String reportUrl;
        private int batchSize = 10;
        private int flushThreshold = 50;
        private long reportDelay = 15000L;

        public Builder(String reportUrl) {
            this.reportUrl = reportUrl;
        }

        public YWReportConfig build() {
            return new YWReportConfig(this);
        }
    }
}
