/*
 * Collects client monitoring events, turns each into a JSON record and hands it to YWDataReporter,
 * which calls back later with batches to upload over HTTP. init must run once first: it stores the
 * YWLogReportConfig, fills the shared device fields in YWLogReportBean, derives a per-process
 * reporter key and registers a callback that sends each batch through NetUtil. Events enter
 * through the static report overloads, either directly or via an instance that supplies project
 * name, version and an optional index and expand mode. Sampling and empty-name checks drop events
 * before any record is built. NetUtil wraps a batch into a JSON array, form-encodes it and reports
 * success or failure for the batch key back to the registered callback.
 */
package com.ixlefen.logreporter;

import codec.log.common.util.LogEncoder;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;
import com.ixlefen.dataReporter.YWDataReporter;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Static state below is shared by every instance and set up once by init; instances only carry
 * per-project values that they pass into the static report path.
 */
public class YWLogReporter {
    private static final String TAG = "YWLogReporter";
    // 最大1MB
    private static final int FILE_MAX_SIZE = 1024 * 1024;
    // 最大存储7天 , 24h * 3600s * 7D
    private static final int EXPIRED_TIME = 60 * 60 * 24 * 7;
    // 10条上报数据，可修改减少频次
    private static final int REPORT_COUNT = 10;
    // 5秒上报一次，可修改减少频次
    private static final int REPORT_INTERVAL = 5000;
    // 重试间隔
    private static final int RETRY_INTERVAL = 2;
    /**
     * Written only by checkXLog: true when the class named there can be loaded.
     */
    private static boolean hasXLog;
    private static boolean isInit;
    private static boolean isDebug;
    /**
     * Reporter key used both when registering in init and on every push in report; stays empty
     * until init runs.
     */
    private static String uuidWithProcessName = "";
    private static YWLogReportConfig logReportConfig;

    /**
     * Held statically so NetUtil can report each upload's outcome for its batch key; null until
     * init.
     */
    private static YWDataReporter.IReportCallback iReportCallback;
    /**
     * One SimpleDateFormat per thread, because SimpleDateFormat instances are not thread-safe;
     * filled lazily by millis2String.
     */
    private static final ThreadLocal<SimpleDateFormat> SDF_THREAD_LOCAL = new ThreadLocal<>();
    @Nullable
    private String projectName;
    @Nullable
    private String projectVersion;
    /**
     * When non-empty, report carries it inside the params so that parseParams writes it over the
     * record's default es_index.
     */
    @Nullable
    private String newEsIndex;
    /**
     * When true, parseParams spreads each params entry into its own ex_ field instead of nesting
     * all of them under testparams.
     */
    private boolean expandParams;

    private YWLogReporter() {
    }

    /**
     * Rates of 0 or less never report, and rates of 100 or more always report; anything in between
     * is a percentage chance.
     */
    private static boolean checkReport(int samplingRate) {
        if (samplingRate <= 0) {
            return false;
        }
        if (samplingRate >= 100) {
            return true;
        }

        // Math.random() lies in [0,1), so this yields an int from 1 to 100; with samplingRate 30,
        // draws 1 to 30 pass, about 30% of calls.
        int report = (int) (Math.random() * 100 + 1);
        return report <= samplingRate;
    }

    /**
     * Probes for the class by name and records the result in hasXLog; a missing class prints its
     * trace and clears the flag.
     */
    private static void checkXLog() {
        try {
            Class.forName("com.tencent.mars.xlog");
            hasXLog = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            hasXLog = false;
        }
    }

    /**
     * Debug output is gated by the config; before init the default config returns false, so
     * nothing is printed.
     */
    static void d(String msg) {
        if (getLogReportConfig().isDebug()) {
            Log.d(TAG, msg);
        }
    }

    /**
     * Returns "" for a null context, a blank package name, missing package info or version name,
     * or any exception, so callers never get null.
     */
    @NonNull
    private static String getAppVersionName(Context context) {
        if (context == null) return "";
        try {
            String packageName = context.getApplicationContext().getPackageName();
            if (isSpace(packageName)) return "";
            PackageInfo pi =
                    InstalledAppListMonitor.getPackageInfo(context.getApplicationContext()
                            .getPackageManager(), packageName, 0);
            return pi == null || pi.versionName == null ? "" : pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Lazily creates a do-nothing config so that d and YWLogReportBean.build work before init; its
     * null ids become "" in build. init replaces this field with the caller's config.
     */
    @NonNull
    public static YWLogReportConfig getLogReportConfig() {
        if (logReportConfig == null) {
            logReportConfig = new YWLogReportConfig() {
                @Override
                public String getAppId() {
                    return null;
                }

                @Override
                public String getUserId() {
                    return null;
                }

                @Override
                public String getUniqueIdentifier() {
                    return null;
                }

                @Override
                public void log(@NonNull String tag, @NonNull String log) {

                }

                @Override
                public void flushLog() {

                }

                @Override
                public boolean isDebug() {
                    return false;
                }

                @Override
                public String getXLogPath() {
                    return null;
                }
            };
        }
        return logReportConfig;
    }

    /**
     * Scans running processes for the one whose pid matches this process; returns "" when the
     * ActivityManager, the list or a matching name is missing.
     */
    @NonNull
    private static String getProcessName(@NonNull Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList =
                manager != null ? manager.getRunningAppProcesses() : null;
        String processName = "";
        if (processInfoList != null && processInfoList.size() > 0) {
            for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
                if (processInfo.pid == pid) {
                    if (processInfo.processName == null) break;
                    processName = processInfo.processName;
                    break;
                }
            }
        }
        return processName;
    }

    /**
     * Later calls return immediately, even with a different config, and the null checks only run
     * on the first call. The steps fill static state in order and end by setting isInit.
     */
    public static void init(@NonNull Context context, @NonNull YWLogReportConfig config) {
        if (isInit) {
            return;
        }
        Objects.requireNonNull(context, "context cannot be null");
        Objects.requireNonNull(config, "logReportConfig cannot be null");
        logReportConfig = config;
        YWLogReportBean.initParameters(context);
        YWDataReporter.getInstance().init(context);
        // A process named com.app:push yields YWLogReportercom.app_push, so each process gets its
        // own reporter key and cache directory.
        uuidWithProcessName = TAG + getProcessName(context).replaceAll(":", "_");
        YWDataReporter.YWDataReporterConfig reporterConfig = new YWDataReporter.YWDataReporterConfig()
                .setUuid(uuidWithProcessName)
                .setExpiredTime(EXPIRED_TIME)
                .setReportCount(REPORT_COUNT)
                .setReportingInterval(REPORT_INTERVAL)
                .setFileMaxSize(FILE_MAX_SIZE)
                // 缓存目录：files/datareport/uuid
                .setCachePath(context.getFilesDir() + File.separator + "datareport"
                        + File.separator + uuidWithProcessName)
                .setRetryInterval(RETRY_INTERVAL);
        // reportData uploads a batch only once isInit is set; NetUtil then reports success or
        // failure for the same key back through this object.
        iReportCallback = new YWDataReporter.IReportCallback() {
            @Override
            protected void exception(String uuid, long key, @Nullable byte[][] data) {
                super.exception(uuid, key, data);
            }

            @Override
            public void reportData(String uuid, long key, @NonNull String reporterName, @Nullable byte[][] data) {
                if (isInit) NetUtil.request(data, key);
            }
        };
        // Registration uses the same uuidWithProcessName that report passes to
        // YWDataReporter.push.
        YWDataReporter.getInstance().registerReporter(reporterConfig, iReportCallback);
        LocalLogManager.init(context, config.getXLogPath());
        // Set last, so report and reportData do nothing until every step above has completed.
        isInit = true;
    }

    /**
     * True for null, empty or all-whitespace input; " a" returns false when the second character
     * is checked.
     */
    private static boolean isSpace(String s) {
        if (s == null) {
            return true;
        }
        int len = s.length();
        for (int i = 0; i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Forwards to the config's log only when id is non-empty; before init that is the no-op
     * default config.
     */
    public static void log(@Nullable String id, @Nullable String log) {
        if (!TextUtils.isEmpty(id)) {
            getLogReportConfig().log(id, log);
        }
    }

    /**
     * Falls back to fallbackId when id is null or empty; if both are empty, nothing is logged.
     */
    public static void log(@Nullable String id, @Nullable String fallbackId, @Nullable String log) {
        if (TextUtils.isEmpty(id)) {
            id = fallbackId;
        }
        if (!TextUtils.isEmpty(id)) {
            getLogReportConfig().log(id, log);
        }
    }

    /**
     * Formats the instant as year-month-day hour:minute:second in the default locale and time
     * zone, reusing this thread's formatter.
     */
    private static String millis2String(final long millis) {
        ThreadLocal<SimpleDateFormat> tlSdf = SDF_THREAD_LOCAL;
        SimpleDateFormat sdf = tlSdf.get();
        if (sdf == null) {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            tlSdf.set(sdf);
        } else {
            sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
        }
        return sdf.format(new Date(millis));
    }

    /**
     * Merges caller params into the outgoing record; null or empty params add nothing. Two
     * reserved keys act as instructions and are never sent as data.
     */
    private static void parseParams(@NonNull JSONObject obj, @Nullable JSONObject params)
            throws Exception {
        if (params == null || params.length() == 0) return;
        String key_index = "com.ixlefen.logreporter.key_new_ex_index";
        String key_expand = "com.ixlefen.logreporter.key_expand_params";
        String index = params.optString(key_index);
        // Reserved keys are removed from the caller's object, so they never appear in testparams
        // or as ex_ fields.
        params.remove(key_index);
        // put replaces the default es_index already in obj; a missing or empty index keeps the
        // default.
        if (!TextUtils.isEmpty(index)) obj.put("es_index", index);

        boolean isExpPrm = params.optBoolean(key_expand, false);
        params.remove(key_expand);

        // In nested mode the remaining params become one object value; params {"cost":12} give
        // testparams: {"cost":12}.
        if (!isExpPrm) { // 都作为一个字段： testparams
            obj.put("testparams", params);
        } else {
            Iterator<String> it = params.keys();
            while (it.hasNext()) {
                String key = it.next();
                // In expand mode the same params give a top-level field ex_cost: 12.
                obj.put("ex_" + key, params.opt(key));
            }
        }
    }

    /**
     * Null messages are ignored; the message's success flag and samplingRate are passed through
     * unchanged.
     */
    public void report(@NonNull YWLogMessage message) {
        if (message == null) return;
        report(message.eventName, message.customContent, message.customNumberValue,
                message.params, message.success, message.samplingRate);
    }

    public void resetEsIndex(@Nullable String es_index) {
        newEsIndex = es_index;
    }

    public void setExpandParams(boolean expandParams) {
        this.expandParams = expandParams;
    }

    /**
     * The name and version go into every report made through this instance; a null or empty name
     * makes those reports drop.
     */
    public YWLogReporter(@Nullable String projectName, @Nullable String version) {
        this.projectName = projectName;
        this.projectVersion = version;
    }

    /**
     * The shorthand overloads use no content, time_spent 0, no params, success true and
     * samplingRate 100, which always passes checkReport.
     */
    public void report(@Nullable String event_name) {
        report(event_name, null, 0, null, true, 100);
    }

    public void report(@Nullable String event_name, boolean success) {
        report(event_name, null, 0, null, success, 100);
    }

    public void report(@Nullable String event_name, @Nullable String content) {
        report(event_name, content, 0, null, true, 100);
    }

    public void report(@Nullable String event_name,
                       @Nullable String content,
                       long time_spent,
                       @Nullable JSONObject msg_params,
                       boolean success,
                       int samplingRate) {
        JSONObject jsonObject = msg_params;
        // Reserved keys are added only when a custom index or expand mode is set; they ride inside
        // the params until parseParams strips them during serialization.
        if (!TextUtils.isEmpty(newEsIndex) || expandParams) {
            // A new object is created only when none was given; otherwise the keys are written
            // into the caller's msg_params itself.
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            try {
                jsonObject.put("com.ixlefen.logreporter.key_expand_params", expandParams);
                // With a null newEsIndex this put removes the key, so parseParams finds no index
                // and keeps the default.
                jsonObject.put("com.ixlefen.logreporter.key_new_ex_index", newEsIndex);
            } catch (Exception e) {
                d(e.getMessage());
            }
        }

        report(this.projectName, this.projectVersion, event_name,
                content, time_spent, jsonObject, success, samplingRate);
    }

    /**
     * Static shorthands with the same defaults as the instance ones, but taking project name and
     * version explicitly.
     */
    public static void report(@Nullable String project_name,
                              @Nullable String project_version,
                              @Nullable String event_name) {
        report(project_name, project_version, event_name, null, 0,
                null, true, 100);
    }

    public static void report(@Nullable String project_name,
                              @Nullable String project_version,
                              @Nullable String event_name, boolean success) {
        report(project_name, project_version, event_name, null, 0,
                null, success, 100);
    }

    public static void report(@Nullable String project_name,
                              @Nullable String project_version,
                              @Nullable String event_name,
                              @Nullable String content) {
        report(project_name, project_version, event_name, content, 0,
                null, true, 100);
    }

    public static void report(@Nullable String project_name,
                              @Nullable String project_version,
                              @Nullable String event_name,
                              @Nullable String content,
                              long time_spent,
                              @Nullable JSONObject msg_params,
                              boolean success,
                              int samplingRate) {
        // Events sent before init finishes are dropped, not queued.
        if (!isInit) return;
        // An empty project or event name drops the event before sampling is checked, so no random
        // draw is taken for it.
        if (TextUtils.isEmpty(project_name)
                || TextUtils.isEmpty(event_name)
                || !checkReport(samplingRate)) {
            return;
        }

        // build supplies ids, device fields and the current time; the remaining fields come from
        // the arguments.
        YWLogReportBean bean = YWLogReportBean.build();
        bean.project_name = project_name;
        bean.project_version = project_version;
        bean.event_name = event_name;
        bean.content = content;
        bean.time_spent = time_spent;
        bean.msg_params = msg_params;
        // The flag is sent as the string "1" or "0", matching the bean's default.
        bean.success = success ? "1" : "0";
        String logMsg = bean.toJSONString();
        d(logMsg);
        // Hands the JSON string to YWDataReporter under the per-process key registered in init;
        // upload happens later via reportData.
        YWDataReporter.push(logMsg, uuidWithProcessName);
    }

    /**
     * A new instance is built per event, while the static mtaBean holds app and device values
     * computed once by initParameters and copied into each event.
     */
    static class YWLogReportBean {
        private static final YWLogReportBean mtaBean = new YWLogReportBean();
        /**
         * Default index sent with every record unless parseParams replaces it through the reserved
         * index key.
         */
        public String es_index = "YWLog_ClientMonitor";

        public String app_id = "";
        public String uid = "";
        public String qimei = "";
        public String m_version = "";
        public String project_name = "";
        public String project_version = "";
        public String module_name = "";
        public String event_name = "";
        public String content = "";
        public String success = "1"; // 1--成功；0--失败
        public String time = "";
        public String system_version = "";
        public String manu = "";
        public String model = "";

        public long time_spent;
        public JSONObject msg_params;

        public static String getAppVersion() {
            return mtaBean.m_version;
        }

        public static String getModel() {
            return mtaBean.model;
        }

        public static String getSystemVersion() {
            return mtaBean.system_version;
        }

        /**
         * Every value is URL-encoded as UTF-8, and brand and model first get each '|' replaced by
         * '_', so model A|B becomes A_B; release 13 gives Android+13. An exception stops the
         * sequence, leaving the later fields at their previous values.
         */
        public static void initParameters(Context context) {
            try {
                mtaBean.m_version = getAppVersionName(context);
                mtaBean.m_version = URLEncoder.encode(mtaBean.m_version, "utf-8");
                mtaBean.system_version = "Android " + Build.VERSION.RELEASE;
                mtaBean.system_version = URLEncoder.encode(mtaBean.system_version, "utf-8");
                mtaBean.manu = Build.BRAND;
                mtaBean.manu = mtaBean.manu.replaceAll("\\|", "_");
                mtaBean.manu = URLEncoder.encode(mtaBean.manu, "utf-8");
                mtaBean.model = DeviceInfoMonitor.getModel();
                mtaBean.model = mtaBean.model.replaceAll("\\|", "_");
                mtaBean.model = URLEncoder.encode(mtaBean.model, "utf-8");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        /**
         * Reads the three ids from the current config on every call, so changes made after init
         * are picked up; a null id becomes "".
         */
        @NonNull
        public static YWLogReportBean build() {
            YWLogReportBean logReportBean = new YWLogReportBean();
            // 公共
            logReportBean.app_id = getLogReportConfig().getAppId() == null ?
                    "" : getLogReportConfig().getAppId();
            logReportBean.uid = getLogReportConfig().getUserId() == null ?
                    "" : getLogReportConfig().getUserId();
            logReportBean.qimei = getLogReportConfig().getUniqueIdentifier() == null ?
                    "" : getLogReportConfig().getUniqueIdentifier();
            // bean
            logReportBean.m_version = mtaBean.m_version;
            logReportBean.system_version = mtaBean.system_version;
            logReportBean.manu = mtaBean.manu;
            logReportBean.model = mtaBean.model;
            logReportBean.time = millis2String(System.currentTimeMillis());

            return logReportBean;
        }

        /**
         * Writes the fixed fields first and then merges msg_params, so expanded ex_ fields and a
         * reserved index can override them; any JSON error returns "{}", which report still
         * pushes.
         */
        public String toJSONString() {
            try {
                JSONObject object = new JSONObject();
                object.put("es_index", es_index);
                object.put("app_id", app_id);
                object.put("uid", uid);
                object.put("qimei", qimei);
                object.put("m_version", m_version);
                object.put("project_name", project_name);
                object.put("project_version", project_version);
                object.put("module_name", module_name);
                object.put("event_name", event_name);
                object.put("content", content);
                object.put("success", success);
                object.put("time", time);
                object.put("time_spent", time_spent);
                object.put("system_version", system_version);
                object.put("manu", manu);
                object.put("model", model);

                parseParams(object, msg_params);
                return object.toString();
            } catch (Exception e) {
                return "{}";
            }
        }
    }

    /**
     * Sends batches to the collector and turns each HTTP outcome into uploadSuccess or
     * uploadFailed calls for the batch key.
     */
    static final class NetUtil {
        private static final String URL = "https://collector.example/upload";
        private static final String URL_TEST = "https://collector-staging.example/upload";
        /**
         * One shared client, with 20-second connect, read and write timeouts, serves every upload.
         */
        private static final OkHttpClient okHttpClient =
                new OkHttpClient.Builder()
                        .connectTimeout(20 * 1000, TimeUnit.MILLISECONDS)// 连接超时
                        .readTimeout(20 * 1000, TimeUnit.MILLISECONDS)// 读取超时
                        .writeTimeout(20 * 1000, TimeUnit.MILLISECONDS)// 写入超时
                        .build();

        /**
         * Without the property, a debug config selects the test URL and otherwise the production
         * URL is used.
         */
        static String getUrl() {
            // The server replacement on this machine (stubs/) sets dreamer.server.url to its base URL.
            String local = System.getProperty("dreamer.server.url");
            return local != null ? local + "upload" : getLogReportConfig().isDebug() ? URL_TEST : URL;
        }

        /**
         * Joins the records into one JSON array; records {"a":1} and {"b":2} give
         * [{"a":1},{"b":2}]. A null or empty batch is reported as uploaded for its key with no
         * network call.
         */
        public static void request(byte[][] datas, long id) {
            if (datas == null || datas.length == 0) {
                if (iReportCallback != null) iReportCallback.uploadSuccess(id);
                return;
            }

            StringBuilder buffer = new StringBuilder();
            buffer.append("[");
            for (byte[] bts : datas) {
                // Each record is decoded with the platform default charset and followed by a
                // comma, so a non-empty batch always ends with one that is cut below.
                buffer.append(new String(bts)).append(",");
            }
            String data = buffer.toString();
            // 去掉末尾多余的逗号
            String json = (data.length() > 0 && data.endsWith(",")
                    ? buffer.substring(0, data.length() - 1) : data) + "]";
            d("uploadData --->" + json);
            request(json.getBytes(), id);
        }

        /**
         * Builds the form body source=android&log=value, where value is the JSON passed through
         * LogEncoder.encode and then URL-encoded as UTF-8. The call runs asynchronously, and the
         * outcome reaches iReportCallback on OkHttp's callback thread.
         */
        public static void request(byte[] data, final long id) {
            StringBuilder buffer = new StringBuilder();
            buffer.append("source=android").append("&").append("log=");
            try {
                String log = new String(data);
                log = LogEncoder.encode(log);
                log = URLEncoder.encode(log, "UTF-8");
                buffer.append(log);
                data = buffer.toString().getBytes();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            Request request = new Request.Builder()
                    .url(getUrl())
                    .post(RequestBody.create(MediaType.parse(
                            "application/x-www-form-urlencoded; " +
                                    "charset=utf-8"), data))
                    .build();
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    e.printStackTrace();
                    d("onFailure ---> " + e.getMessage());
                    // Transport failures pass true to uploadFailed, while a server reply without
                    // code 0 passes false below.
                    if (iReportCallback != null) iReportCallback.uploadFailed(id, true);
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) {
                    // Stays -1 when the body cannot be read, is not JSON or has no code, and that
                    // counts as a failure.
                    int code = -1;
                    try {
                        String body = response.body().string();
                        d("onResponse ---> " + body);
                        code = new JSONObject(body).optInt("code", -1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (iReportCallback != null) {
                        // Only a response code of 0 marks the batch key as uploaded.
                        if (code == 0) {
                            iReportCallback.uploadSuccess(id);
                        } else {
                            iReportCallback.uploadFailed(id, false);
                        }
                    }
                }
            });
        }
    }

    /**
     * Host-app hooks handed to init; the three ids are read again for every event, log receives
     * tagged messages from the static log methods, and isDebug also gates d.
     */
    public interface YWLogReportConfig {
        /**
         * 应用 ID，随每条日志上报
         */
        String getAppId();

        /**
         * 用户 ID，随每条日志上报
         */
        String getUserId();

        /**
         * 设备唯一标识，随每条日志上报
         */
        String getUniqueIdentifier();

        /**
         * 埋点打印日志
         */
        void log(@NonNull String tag, @NonNull String log);

        /**
         * 刷新日志
         */
        void flushLog();

        /**
         * 是否处于调试模式
         *
         * @return 若返回true，则使用测试上报地址并输出调试日志
         */
        boolean isDebug();

        /**
         * XLog的存储地址
         */
        String getXLogPath();
    }
}
