/*
 * Collects push event reports, stores them on disk and uploads them over HTTP in signed batches.
 * enqueueReport runs on the ReportDBHandler thread: priority-1 reports are written at once, and
 * other reports wait in pendingReports until the batch size is reached; either way a what=1
 * message is queued to the Worker thread. On that thread NetHandler calls sendStoredReports, which
 * reads stored items and encodes and signs each one. It sends each item through the IPv6
 * interceptor, deletes it on success and, on failure, reschedules itself with a growing delay. A
 * what=2 message erases the whole store.
 */
package com.ixlefen.push.event.report;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ixlefen.push.YWPushSDK;
import com.ixlefen.push.event.exceptions.ConnectErrorException;
import com.ixlefen.push.event.exceptions.ResponseErrorException;
import com.ixlefen.push.event.report.disk.IPersistData;
import com.ixlefen.push.event.report.disk.db.ReportDbDao;
import com.ixlefen.push.ipv6.IPv6Interceptor;
import com.ixlefen.push.util.AESUtil;
import com.ixlefen.push.util.Base64Encoder;
import com.ixlefen.push.util.YWPushLog;
import com.ixlefen.push.util.YWUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class ProcessReports {


    private static volatile ProcessReports instance;
    private final IPersistData persistData;
    /**
     * Normal-priority reports not yet written to the store; filled in enqueueReport and emptied
     * only after a successful insertAll or by ClearAllReports.
     */
    List<JSONObject> pendingReports = new ArrayList<JSONObject>();
    Worker worker;
    private Context context;
    /**
     * Delayed retries left after a failed upload. enqueueReport sets it to 2 for a priority-1
     * report, and each successful delete resets it to 0.
     */
    private AtomicInteger retryCount = new AtomicInteger(0);
    /**
     * Debug-only counters of reports enqueued and uploads accepted, logged together as a success
     * rate.
     */
    private AtomicInteger pushCount = new AtomicInteger(0);
    private AtomicInteger validCount = new AtomicInteger(0);
    private IPv6Interceptor ipv6Interceptor;

    // -------- private method ---------
    private ProcessReports(Context context) {
        this.context = context;
        persistData = ReportDbDao.getInstance();
        worker = new Worker();
        // Host replacement map handed to the interceptor that routes each upload request.
        HashMap<String, String> replaceMap = new HashMap<String, String>();
        replaceMap.put("push.example", "pushv6.example");
        ipv6Interceptor = new IPv6Interceptor(replaceMap);

    }

    /**
     * sendStoredReports calls this first; an upload needs a report URL, an available network and
     * reporting switched on.
     */
    private boolean checkReportCondition() {

        // 判断是否获取上报地址
        final String reportUrl = YWReportAPI.getInstance().getReportUrl();
        if (TextUtils.isEmpty(reportUrl)) {
            return false;
        }

        if (!YWUtil.isNetworkAvailable(context)) {
            return false;
        }

        if (!YWReportAPI.getInstance().isReportEnabled()) {
            return false;
        }

        return true;
    }


    /**
     * Copies the stream into memory in 8 KB chunks until read returns -1; the caller closes the
     * input stream.
     */
    private static byte[] readStream(InputStream inputStream) throws IOException {
        byte[] buffer = new byte[1024 * 8];
        int length = 0;
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            while ((length = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, length);
            }
            bos.flush();
            return bos.toByteArray();
        } finally {
            YWUtil.closeQuietly(bos);
        }
    }

    /**
     * 单例模式，DCL方式的单例
     */
    public static ProcessReports getInstance(Context context) {

        // Double-checked locking on a volatile field; only the first call's context is kept, and
        // later calls get the same instance whatever they pass.
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ProcessReports(context);
                }
            }
        }
        return instance;
    }
    // ---------- report manager -----------

    /**
     * 将响应保存到DB中，等待时机上报
     */
    void enqueueReport(final int priority, final JSONObject jsonObject) {
        // Runs on the DB handler thread, so inserts and buffer changes happen one task at a time,
        // in posting order.
        ReportDBHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (YWPushSDK.isAPIDebug()) {
                    pushCount.getAndIncrement();
                    if (1 == priority) {
                        YWPushLog.logInfoWithTag("ProcessReports", "pushCount: " + pushCount.get() + " right now");
                    } else {
                        YWPushLog.logInfoWithTag("ProcessReports", "pushCount: " + pushCount.get());
                    }
                }
                Message msg = null;
                int insertSize = -1;

                // Priority 1 skips buffering: the single report is inserted, two retries are armed
                // and an upload is triggered at once below.
                if (1 == priority) {
                    insertSize = persistData.insert(jsonObject);
                    retryCount.set(2);
                } else {
                    pendingReports.add(jsonObject);
                    // Example: with a batch size of 10, the first nine normal reports only collect
                    // here, and the tenth writes all ten in one insertAll.
                    if (pendingReports.size() < YWReportAPI.getInstance().getBatchSize()) {
                        return;
                    }

                    insertSize = persistData.insertAll(pendingReports);

                    // The buffer is kept when insertAll returns 0 or less, so those reports go out
                    // again with the next batch.
                    if (insertSize > 0) {
                        pendingReports.clear();
                    }
                }

                msg = Message.obtain();
                msg.what = 1;

                // Upload starts at once for priority 1, when the insert returns -2, or when its
                // returned value exceeds the flush threshold. Otherwise one delayed upload is
                // queued unless a what=1 message is already waiting, so later reports do not push
                // the upload further out.
                if (1 == priority || insertSize == -2 || insertSize > YWReportAPI.getInstance().getFlushThreshold()) {
                    worker.send(msg);
                } else {
                    long delayInMillis = YWReportAPI.getInstance().getReportDelay();
                    worker.sendDelayedIfAbsent(msg, delayInMillis);
                }
            }
        });
    }


    /**
     * 上报数据上传失败会抛ResponseErrorException异常，连接错误抛ConnectErrorException异常
     *
     * @param reportUrl 上报的url
     * @param body      上报的内容
     * @throws ResponseErrorException 上报内容被Server侧正确接收的情况下，如果Server返回非200状态码时候需要抛此异常
     * @throws ConnectErrorException  由于网络原因，数据没有到达Server侧的情况下，需要抛此异常
     */

    public void sendReport(String reportUrl, String body) throws ResponseErrorException, ConnectErrorException {

        URL url = null;
        BufferedOutputStream bos = null;
        InputStream inputStream = null;
        HttpURLConnection connection = null;
        try {
            url = new URL(reportUrl);
            connection = (HttpURLConnection) url.openConnection();

            if (connection == null) {
                throw new ConnectErrorException("connection is null!");
            }
            // The body is sent as a UTF-8 JSON POST with caches off; the output is written and
            // flushed before any response is read.
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("content-type", "application/json; charset=utf-8");

            bos = new BufferedOutputStream(connection.getOutputStream());

            bos.write(body.getBytes("UTF-8"));
            bos.flush();
            // For some error statuses HttpURLConnection throws FileNotFoundException from
            // getInputStream, so the error stream is read instead to keep the server's reply.
            try {
                inputStream = connection.getInputStream();
            } catch (FileNotFoundException e) {
                YWPushLog.printException(e);
                inputStream = connection.getErrorStream();
            }
            int responseCode = -1;


            byte[] buffer = readStream(inputStream);
            inputStream.close();
            String response = new String(buffer, "UTF-8");
            responseCode = connection.getResponseCode();

            int retCode = -1;
            try {
                JSONObject jsonObject = new JSONObject(response);
                // A body that is not JSON, or that lacks code, leaves retCode at -1 and so counts
                // as a failure.
                retCode = jsonObject.optInt("code", -1);
            } catch (JSONException e) {
                YWPushLog.printException(e);
            }

            if (YWPushSDK.isAPIDebug()) {


                if (responseCode == 200 && retCode == 0) {
                    validCount.getAndIncrement();
                    YWPushLog.logInfoWithTag("ProcessReports", "valid report: " + body);
                } else {
                    YWPushLog.logInfoWithTag("ProcessReports", "invalid report: " + body);
                    YWPushLog.logInfoWithTag("ProcessReports", String.format(Locale.CHINA, "ret code: %s", responseCode));
                    YWPushLog.logInfoWithTag("ProcessReports", String.format(Locale.CHINA, "ret_response: %s", response));
                }
                YWPushLog.logInfoWithTag("ProcessReports", "rate: " + validCount.get() + ":" + pushCount.get() + "___" + body);
            }

            // Example: status 200 with {"code":3} throws ResponseErrorException; only status 200
            // with code 0 returns normally.
            if (responseCode != 200 || retCode != 0) {
                throw new ResponseErrorException(String.format("report fail with response %s", response));
            }
        } catch (IOException e) {
            // Any I/O failure while connecting, writing or reading is rethrown as
            // ConnectErrorException, which the caller treats as a reason to keep the data.
            throw new ConnectErrorException(e);

        } finally {
            // Runs after success and failure alike, closing both streams and disconnecting.
            YWUtil.closeQuietly(bos, inputStream);
            // 这个地方是在OK的，主要是负责断开连接
            if (connection != null) {
                connection.disconnect();
            }
        }
    }


    /*
     * sendStoredReports() sends the reports stored through the persist
     * data store. It is called by NetHandler.
     */
    void sendStoredReports() {
        // An exception from the condition check is only logged and the upload goes ahead; only a
        // false result stops it.
        try {
            if (!checkReportCondition()) {
                return;
            }
        } catch (Exception e) {
            YWPushLog.printException(e);
        }


        // Loop control: it stays positive while each delete returns a positive value and is set to
        // 0 after a failure; the starting 50 only gets the loop going.
        int size = 50;

        while (size > 0) {

            // query gives an id at index 0 and the stored content at index 1, or null when nothing
            // is stored, which ends the upload.
            String[] rst = null;
            if (YWPushSDK.isAPIDebug()) {
                rst = persistData.query(50);
            } else {
                rst = persistData.query(50);
            }

            if (rst == null) {
                return;
            }

            String id = rst[0];
            String reportContent = rst[1];

            // 从http的body中获取 "reports" 字段的内容
            String report = null;
            String sign = null;
            String errorMessage = null;
            // false when the reports stay stored for a delayed retry
            boolean deleteReports = true;

            try {
                try {
                    // The content is Base64-encoded from its UTF-8 bytes. The sign is the AES
                    // encryption of the last eight characters of that string, or of the whole
                    // string when it is shorter; for example, a 20-character string signs
                    // characters 12 to 19.
                    report = Base64Encoder.encode(YWUtil.getBytes(reportContent, "UTF-8"));
                    final int port = report.length();
                    final String SIGN_KEY = "YOUR_AES_KEY_16B";
                    final String SIGN_IV = "YOUR_AES_IV_16BY";
                    sign = AESUtil.encrypt(port >= 8 ? report.substring(port - 8, port) : report, SIGN_KEY, SIGN_IV);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Without a report or a sign the method returns at once; deleteReports is false,
                // so the data stays stored, and no retry is scheduled.
                if (TextUtils.isEmpty(report) || TextUtils.isEmpty(sign)) {
                    deleteReports = false;
                    return;
                }
                // Upload body: the Base64 string as reports, its sign, and the current time in
                // milliseconds as timeStamp.
                JSONObject jsonReport = new JSONObject();
                jsonReport.put("reports", report);
                jsonReport.put("sign", sign);
                jsonReport.put("timeStamp", System.currentTimeMillis());

                if (YWPushSDK.isAPIDebug()) {
                    YWPushLog.logInfoWithTag("ProcessReports", "wait report: " + jsonReport.toString());
                }
                final String reportUrl = YWReportAPI.getInstance().getReportUrl();
                // The interceptor receives the URL, the body and this instance; the exceptions
                // that come back decide below whether the data stays stored.
                ipv6Interceptor.routeRequest(reportUrl, jsonReport.toString(), this);
            } catch (ResponseErrorException e) {
                // 这个地方需要延迟重试
                deleteReports = false;
                errorMessage = "Response error: " + e.getMessage();
            } catch (JSONException e) {
                // A JSONException leaves deleteReports true, so the stored item is deleted as if
                // it had been sent, not retried.
                errorMessage = "JSONException: " + e.getMessage();
            } catch (ConnectErrorException e) {
                // 表示网络连接有问题，需要延迟重试
                deleteReports = false;
                errorMessage = "Connect error: " + e.getMessage();
            } catch (Exception e) {
                deleteReports = false;
                errorMessage = e.getMessage();
            } finally {
                // finally also runs after the early return above. A successful delete zeroes
                // retryCount and sets size from delete's result, so the loop moves to the next
                // stored item while that result is positive.
                if (!TextUtils.isEmpty(errorMessage)) {
                    YWPushLog.logInfoWithTag("ProcessReports", errorMessage);
                }

                if (deleteReports) {
                    retryCount.set(0);
                    size = persistData.delete(id);
                }
            }

            // Retry schedule: with retryCount at 2, the first failure leaves 1 and waits
            // (2-1)*1000 = 1000 ms, and the second leaves 0 and waits 2000 ms. A third failure
            // finds 0 and stops. If no priority-1 report armed the count, nothing is rescheduled
            // and the data waits for the next trigger.
            if (!deleteReports) {
                if (retryCount.get() <= 0) {
                    return;
                }

                final int curCount = retryCount.decrementAndGet();
                if (curCount >= 0) {
                    Message msg = Message.obtain();
                    msg.what = 1;
                    long delay = (2 - curCount) * 1000;
                    worker.sendDelayedReplacing(msg, delay);
                    YWPushLog.logInfoWithTag("ProcessReports", "retry once with count: " + (curCount + 1) + "time: " + delay);
                }
                size = 0;
            }
        }
    }


    /**
     * Writes buffered normal reports to the store before the batch size is reached. The buffer is
     * cleared only when insertAll returns a positive value; an exception is logged and the buffer
     * is kept.
     */
    void flushPending() {
        try {
            if (pendingReports.isEmpty()) {
                return;
            }
            int insertSize = persistData.insertAll(pendingReports);

            if (insertSize > 0) {
                pendingReports.clear();
            }
        } catch (Exception e) {
            YWPushLog.printException(e);
        }
    }



    /*************internal class**************/

    static class FlushAndScheduleUpload implements Runnable {
        /**
         * Task that flushes the buffer and then queues one upload after delay, unless an upload is
         * already waiting; delay and owner must be set before it runs.
         */
        long delay;
        ProcessReports owner;

        @Override
        public void run() {
            owner.flushPending();
            Message msg = Message.obtain();
            msg.what = 1;

            owner.worker.sendDelayedIfAbsent(msg, delay);
        }
    }

    /**
     * Empties the in-memory buffer, then queues what=2 so the stored reports are deleted on the
     * worker thread, after any messages already due there.
     */
    static class ClearAllReports implements Runnable {
        ProcessReports owner;

        @Override
        public void run() {
            owner.pendingReports.clear();


            Message msg = Message.obtain();
            msg.what = 2;
            owner.worker.send(msg);
        }
    }

    /**
     * Wraps one low-priority handler thread whose NetHandler performs uploads (what=1) and full
     * deletes (what=2), one message at a time.
     */
    class Worker {

        private Handler handler;

        Worker() {

            HandlerThread handlerThread = new HandlerThread("ReportNetHandlerThread", Thread.MIN_PRIORITY);

            handlerThread.start();
            handler = new NetHandler(handlerThread.getLooper());
        }

        /**
         * Removes every queued message with the same what before posting, so only the newest delay
         * counts.
         */
        void sendDelayedReplacing(Message msg, long delay) {
            if (handler == null) {
                YWPushLog.logInfoWithTag("ProcessReports", "worker has not been init safely");
                return;
            }
            handler.removeMessages(msg.what);
            handler.sendMessageDelayed(msg, delay);
        }

        void send(Message msg) {
            if (handler == null) {
                YWPushLog.logInfoWithTag("ProcessReports", "worker has not been init safely");
                return;
            }

            handler.sendMessage(msg);
        }


        /**
         * 在延迟时间内, 使用handler发送消息
         */
        void sendDelayedIfAbsent(Message msg, long delay) {
            if (handler == null) {
                YWPushLog.logInfoWithTag("ProcessReports", "worker has not been init safely");
                return;
            }

            //如果消息传送队列中含有某种消息 则 不发送
            if (handler.hasMessages(msg.what)) {
                return;
            }

            handler.sendMessageDelayed(msg, delay);
        }

        private class NetHandler extends Handler {
            public NetHandler(Looper looper) {
                super(looper);
            }

            @Override
            public void handleMessage(Message msg) {
                // Exceptions are caught so a failed upload or delete does not end the handler
                // thread's message loop.
                try {
                    switch (msg.what) {
                        case 1:
                            //上传数据
                            sendStoredReports();
                            break;
                        case 2:
                            persistData.deleteAll();
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    YWPushLog.printException(e);
                }
            }
        }
    }
}
