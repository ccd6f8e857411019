// Stand-in for the native batched data reporter: keeps pushed records in memory and hands each batch to the
// app's IReport; it sends nothing itself. A batch goes out when reportCount records are waiting; a failed
// batch is kept until the next wake-up.
package com.iget.datareporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataReporter {
    private final IReport report;
    private final List<byte[]> pending = new ArrayList<>();
    private final Map<Long, byte[][]> inFlight = new HashMap<>();
    private int reportCount = 10;
    private long nextKey = 1;
    private boolean started;

    private DataReporter(IReport report) {
        this.report = report;
    }

    /**
     * The uuid, cachePath and appKey are ignored, and records live only in memory, so anything not
     * yet uploaded is lost with the process; the native reporter keeps its queue in the cache
     * path.
     */
    public static DataReporter makeDataReporter(String uuid, String cachePath, String appKey, IReport report) {
        return new DataReporter(report);
    }

    public static void releaseDataReporter(DataReporter reporter) {
        synchronized (reporter) {
            reporter.started = false;
            reporter.pending.clear();
            reporter.inFlight.clear();
        }
    }

    public void setExpiredTime(int expiredTime) {
    }

    public void setFileMaxSize(int fileMaxSize) {
    }

    public synchronized void setReportCount(int reportCount) {
        this.reportCount = Math.max(1, reportCount);
    }

    public void setRetryInterval(int retryInterval) {
    }

    /**
     * The retry and reporting intervals are ignored and no timer runs, so a batch leaves only from
     * start, push or reaWaken; the native reporter also uploads on its reporting interval.
     */
    public void setReportingInterval(int reportingInterval) {
    }

    public void start() {
        synchronized (this) {
            started = true;
        }
        flush();
    }

    public void push(byte[] data) {
        synchronized (this) {
            pending.add(data);
        }
        flush();
    }

    public synchronized void uploadSucess(long key) {
        inFlight.remove(key);
    }

    public synchronized void uploadFailed(long key) {
        byte[][] batch = inFlight.remove(key);
        if (batch != null) {
            for (byte[] record : batch) {
                pending.add(record);
            }
        }
    }

    public void reaWaken() {
        flush();
    }

    private void flush() {
        long key;
        byte[][] batch;
        synchronized (this) {
            if (!started || pending.size() < reportCount) {
                return;
            }
            batch = pending.toArray(new byte[0][]);
            pending.clear();
            key = nextKey++;
            inFlight.put(key, batch);
        }
        report.upload(key, batch);
    }
}
