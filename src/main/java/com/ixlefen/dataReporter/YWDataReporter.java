/*
 * Singleton front end that creates, feeds, resumes and tracks DataReporter instances, one per
 * uuid, and relays their upload results. Work on the reporters map is posted to a Handler on the
 * main looper, and the runnables in this package reach the same map through their owner field.
 * registerReporter builds a reporter from a YWDataReporterConfig and binds it to an
 * IReportCallback, whose reportData receives each batch. The callback's owner answers with
 * uploadSuccess or uploadFailed, which pass the result back to the reporter and cancel the batch
 * timeout.
 */
package com.ixlefen.dataReporter;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.iget.datareporter.DataReporter;
import com.iget.datareporter.IReport;
import com.ixlefen.dataReporter.log.YWReporterLog;
import com.ixlefen.dataReporter.receiver.NetworkChangeReceiver;
import com.ixlefen.dataReporter.runnable.TimeOutRunnable;

import java.util.HashMap;

public class YWDataReporter {

    /**
     * Non-null means the connectivity receiver is registered; initialize registers only while it
     * is null, and ReleaseAllRunnable resets it.
     */
    IntentFilter intentFilter;
    NetworkChangeReceiver networkReceiver;

    Context context;
    /**
     * Keyed by config uuid; holds at most one reporter per uuid because registerReporter refuses
     * repeats.
     */
    HashMap<String, DataReporter> reporters = new HashMap<>();

    private boolean debugMode = false;

    /**
     * Tasks posted here run in post order on the main thread, which serializes access to reporters
     * within this class.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Holder idiom: instance is created when getInstance first touches this class, and class
     * initialization yields one instance across threads.
     */
    private static class YWDataReporterHolder {
        private static YWDataReporter instance = new YWDataReporter();
    }

    /**
     * The lookup runs on the main thread; an unknown key drops the data silently, a key mapped to
     * null logs an error, and the string is encoded with the platform default charset.
     */
    private void pushToReporter(final String data, final String key) {
        if(handler != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (reporters.containsKey(key)) {
                        DataReporter mDataReporter = reporters.get(key);
                        if (mDataReporter == null) {
                            YWReporterLog.error("YWDataReporter", "mDataReporter = null");
                            return;
                        }
                        mDataReporter.push(data.getBytes());
                    }
                }
            });
        }
    }

    public static YWDataReporter getInstance() {
        return YWDataReporterHolder.instance;
    }

    public static void push(final String data, final String key) {
        YWDataReporter.getInstance().pushToReporter(data, key);
    }

    public void init(Context context) {
        initialize(context, false);
    }

    /**
     * Each call replaces context and debugMode, but the receiver is registered once, on the first
     * call that finds intentFilter null.
     */
    public void initialize(Context context, boolean debugMode) {
        this.context = context;
        this.debugMode = debugMode;
        if (intentFilter == null) {
            intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            networkReceiver = new NetworkChangeReceiver();
            context.registerReceiver(networkReceiver, intentFilter);
        }
    }

    public boolean getDebugMode() {
        return debugMode;
    }

    public void registerReporter(@NonNull final YWDataReporterConfig config, @NonNull final IReportCallback callback) {
        if(handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // These checks run inside the posted task, so a violation throws on the main
                    // thread rather than to the caller of registerReporter.
                    if (callback == null) {
                        throw new IllegalArgumentException("iReport is null!");
                    }

                    if (callback.hasReporterInstance()) {
                        throw new IllegalArgumentException("iReport has reporter instance already!");
                    }

                    if (android.text.TextUtils.isEmpty(config.cachePath)) {
                        throw new IllegalArgumentException("cachePath is empty!");
                    }

                    // A uuid already in the map is only logged; the callback then stays unbound
                    // and receives no data.
                    if (!reporters.containsKey(config.uuid)) {
                        YWReporterLog.info("YWDataReporter", "cachePath:" + config.cachePath);
                        // The IReport adapter routes each batch to reportDataWrapper, which arms
                        // the timeout before calling reportData.
                        DataReporter mDataReporter = DataReporter.makeDataReporter(config.uuid, config.cachePath, config.appKey, new IReport() {
                            @Override
                            public void upload(long key, byte[][] data) {
                                YWReporterLog.info("YWDataReporter", "IReport upload,key:" + key);
                                callback.reportDataWrapper(config.uuid, key, config.reporterName, data);
                            }
                        });

                        mDataReporter.setExpiredTime(config.expiredTime);
                        mDataReporter.setFileMaxSize(config.fileMaxSize);
                        mDataReporter.setReportCount(config.reportCount);
                        mDataReporter.setRetryInterval(config.retryInterval);
                        mDataReporter.setReportingInterval(config.reportingInterval);
                        // Binding happens before start, so hasReporterInstance is true for this
                        // callback and its result methods have a reporter and handler to use.
                        callback.setDataReporter(mDataReporter);
                        callback.setUuid(config.uuid);
                        callback.setHandler(handler);
                        mDataReporter.start();
                        reporters.put(config.uuid, mDataReporter);
                    } else {
                        YWReporterLog.error("YWDataReporter", "put a repeat instance ");
                    }
                }
            });
        }
    }

    /**
     * Builder-style settings copied into a new reporter; unset fields keep the defaults below,
     * e.g. fileMaxSize is 20 * 1024 = 20480.
     */
    public static class YWDataReporterConfig {
        String reporterName;

        String cachePath;

        String appKey = "testKey";

        String uuid = "test";

        int reportCount = 10;

        int expiredTime = 0;

        int reportingInterval = 10000;

        int fileMaxSize = 20 * 1024;

        int retryInterval = 5;

        public YWDataReporterConfig setCachePath(@NonNull String cachePath) {
            if (android.text.TextUtils.isEmpty(cachePath)) {
                throw new IllegalArgumentException("cachePath is empty!");
            }
            this.cachePath = cachePath;
            return this;
        }

        public YWDataReporterConfig setExpiredTime(int expiredTime) {
            this.expiredTime = expiredTime;
            return this;
        }

        public YWDataReporterConfig setFileMaxSize(int fileMaxSize) {
            this.fileMaxSize = fileMaxSize;
            return this;
        }

        public YWDataReporterConfig setReportCount(int reportCount) {
            this.reportCount = reportCount;
            return this;
        }

        public YWDataReporterConfig setReportingInterval(int reportingInterval) {
            this.reportingInterval = reportingInterval;
            return this;
        }

        public YWDataReporterConfig setRetryInterval(int retryInterval) {
            this.retryInterval = retryInterval;
            return this;
        }

        public YWDataReporterConfig setUuid(@NonNull String uuid) {
            if (android.text.TextUtils.isEmpty(uuid)) {
                throw new IllegalArgumentException("uuid is empty!");
            }
            this.uuid = uuid;
            return this;
        }

    }

    /**
     * Base class the app extends; one instance serves one reporter. It keeps the batch being
     * reported, counts consecutive failures not marked as exceptions, and keeps a timeout task on
     * the handler while a batch is outstanding.
     */
    public static abstract class IReportCallback {

        private static final int MAX_FAILED = 5;
        /**
         * 1000 * 60 * 5 = 300000 ms, i.e. five minutes, the delay passed to postDelayed for the
         * timeout task.
         */
        private static final long TIME_OUT = 1000 * 60 * 5;

        public abstract void reportData(String uuid, long key, String reporterName, byte[][] data);

        private DataReporter mDataReporter;

        private String uuid;

        private byte[][] currentData;

        private Handler innerHandler;

        private TimeOutRunnable timeOutRunnable = new TimeOutRunnable(this);

        private int continuousFailedCount = 0;

        /**
         * The batch is stored and the timeout scheduled under this key before reportData runs, so
         * a result given during reportData can already cancel it.
         */
        final void reportDataWrapper(String uuid, long key, String reporterName, byte[][] currentData) {
            this.currentData = currentData;
            if (innerHandler != null) {
                timeOutRunnable.setKey(key);
                innerHandler.postDelayed(timeOutRunnable, TIME_OUT);
            }
            reportData(uuid, key, reporterName, currentData);
        }

        final void setDataReporter(DataReporter mDataReporter) {
            this.mDataReporter = mDataReporter;
        }

        final void setUuid(String uuid) {
            this.uuid = uuid;
        }

        protected void exception(String uuid, long key, byte[][] data) {
            YWReporterLog.warn("YWDataReporter", "exception ,key:" + key);
        }

        public boolean hasReporterInstance() {
            return mDataReporter != null;
        }

        public void setHandler(Handler handler) {
            this.innerHandler = handler;
        }

        @Deprecated
        public void uploadFailed(long key) {
            uploadFailed(key, true);
        }

        public void uploadFailed(final long key, final boolean exception) {
            // Without a handler nothing happens: no result reaches the reporter and no timeout is
            // cancelled.
            if (innerHandler != null) {
                innerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mDataReporter != null) {
                            // Failures are counted here: the 1st to 4th consecutive ones hand the
                            // key back to the reporter, and the 5th calls exception with the
                            // stored batch and then uploadSuccess, so the batch is dropped and the
                            // count resets.
                            if (!exception) {
                                continuousFailedCount++;
                                YWReporterLog.error("YWDataReporter", "uploadFailed key:" + key + ",count:" + continuousFailedCount);
                                if (continuousFailedCount >= MAX_FAILED) {
                                    exception(uuid, key, currentData);
                                    uploadSuccess(key);
                                } else {
                                    mDataReporter.uploadFailed(key);
                                }
                            } else {
                                mDataReporter.uploadFailed(key);
                                YWReporterLog.error("YWDataReporter", "uploadFailed because of ConnectionError, key:" + key);
                            }
                        }
                    }
                });
                // The timeout is cancelled right away on the calling thread, before the posted
                // task runs.
                YWReporterLog.info("YWDataReporter", "uploadFailed,removeCallbacks key:" + key);
                timeOutRunnable.reset();
                innerHandler.removeCallbacks(timeOutRunnable);
            }
        }

        /**
         * The posted task also clears the stored batch and resets the failure count, the only
         * place where the count returns to zero.
         */
        public void uploadSuccess(final long key) {
            if (innerHandler != null) {
                innerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mDataReporter != null) {
                            mDataReporter.uploadSucess(key);
                        }
                        currentData = null;
                        YWReporterLog.info("YWDataReporter", "uploadSuccess,key:" + key);
                        continuousFailedCount = 0;
                    }
                });
                YWReporterLog.info("YWDataReporter", "uploadSuccess,removeCallbacks key:" + key);
                //重置超时检测类
                timeOutRunnable.reset();
                //去除限时任务
                innerHandler.removeCallbacks(timeOutRunnable);
            }
        }
    }

    /**
     * Posts one pass that calls reaWaken on every registered reporter on the main thread.
     */
    public void resumeAll() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (String key : reporters.keySet()) {
                        DataReporter mDataReporter = reporters.get(key);
                        if (mDataReporter != null) {
                            mDataReporter.reaWaken();
                        }
                    }
                }
            });
        }
    }

    public void setLogger(YWReporterLog.YWReporterLogImp imp) {
        YWReporterLog.setLogger(imp);
    }

    private YWDataReporter() {
    }
}
