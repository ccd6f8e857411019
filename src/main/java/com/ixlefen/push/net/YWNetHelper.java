/*
 * Sends push-registration requests to the server through RestApiClient: alias and tag binding,
 * device data, and the token report. The alias, tag and data methods each hand a task to one
 * shared three-thread pool. That task only enqueues an asynchronous OkHttp call, and its outcome
 * is only logged, so callers get no result back. Token reporting goes through scheduleReport,
 * which cancels any pending run of the shared reportTokenTask on ReportManager and posts it again.
 * That task ends in reportToken, which collects the JPush and vendor tokens with preference
 * fallbacks and makes a blocking call.
 */
package com.ixlefen.push.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;
import com.ixlefen.push.TokenHelper;
import com.ixlefen.push.YWPushSDK;
import com.ixlefen.push.event.report.ReportManager;
import com.ixlefen.push.event.report.YWPushParam;
import com.ixlefen.push.logreport.LogReport;
import com.ixlefen.push.util.DeviceBrandUtil;
import com.ixlefen.push.util.PreferenceHelper;
import com.ixlefen.push.util.YWPushLog;
import com.ixlefen.push.util.YWUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YWNetHelper {

    /**
     * Fixed size of three threads with an unbounded LinkedBlockingQueue: tasks beyond three wait
     * in the queue and are never rejected for capacity.
     */
    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(3,
        3,
        60L, // Keep-alive time, also applied to core threads
        TimeUnit.MILLISECONDS,
        new LinkedBlockingQueue<Runnable>()); // Set the thread queue

    static {
        // Lets even core threads exit after the keep-alive, so an idle pool holds no threads and
        // new tasks start fresh ones.
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * One shared instance is needed because removeCallback in scheduleReport must be given the
     * same object that was posted; a new Runnable per call would not cancel the earlier one.
     */
    private static Runnable reportTokenTask;

    static {
        reportTokenTask = new Runnable() {
            @Override
            public void run() {
                runReportToken();
            }
        };

    }

    static void runReportToken() {
        reportToken();
    }


    /**
     * The pool thread returns as soon as enqueue is called; the request itself runs on OkHttp's
     * dispatcher and the callback only logs.
     */
    public static void bindAlias(final String appKey, final String qimei,
                                 final String alias, final String extraMap) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                RestApiClient.bindAlias(appKey, qimei, alias, extraMap).enqueue(new
                        Callback() {
                            @Override public void onFailure(Call
                                                                call, IOException e) {
                                YWPushLog.logDebug("bindAlias fail: " + e.getMessage());
                            }

                            @Override public void onResponse(Call
                                                                     call, Response response) throws IOException {
                                // string() reads and consumes the whole body, so the body cannot
                                // be read again afterwards.
                                YWPushLog.logDebug("bindAlias success: "
                                    + response.body()
                                    .string());
                            }
                        });
            }
        });
    }

    /**
     * Same flow as bindAlias, but it calls removeAlias.
     */
    public static void unbindAlias(final String appKey, final String qimei,
                                   final String alias, final String extraMap) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                RestApiClient.removeAlias(appKey, qimei, alias, extraMap).enqueue(new
                        Callback() {
                            @Override public void onFailure(Call
                                                                call, IOException e) {
                                YWPushLog.logDebug("unBindAlias fail: " + e.getMessage());
                            }

                            @Override public void onResponse(Call
                                                                     call, Response response) throws IOException {
                                YWPushLog.logDebug("unBindAlias success: "
                                    + response.body()
                                    .string());
                            }
                        });
            }
        });
    }

    /**
     * Same flow as bindAlias, sending the tag set through setTags.
     */
    public static void bindTags(final String appKey, final String qimei,
                                final Set<String> tags, final String extraMap) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                RestApiClient.setTags(appKey, qimei, tags, extraMap).enqueue(new
                        Callback() {
                            @Override public void onFailure(Call
                                                                call, IOException e) {
                                YWPushLog.logDebug("bindTags fail: " + e.getMessage());
                            }

                            @Override public void onResponse(Call
                                                                     call, Response response) throws IOException {
                                YWPushLog.logDebug("bindTags success: "
                                    + response.body()
                                    .string());
                            }
                        });
            }
        });
    }

    /**
     * Same flow as bindTags, sending the tag set through removeTags.
     */
    public static void unbindTags(final String appKey, final String qimei,
                                  final Set<String> tags, final String extraMap) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                RestApiClient.removeTags(appKey, qimei, tags, extraMap).enqueue(new
                        Callback() {
                            @Override public void onFailure(Call
                                                                call, IOException e) {
                                YWPushLog.logDebug("unBindTags fail: " + e.getMessage());
                            }

                            @Override public void onResponse(Call
                                                                     call, Response response) throws IOException {
                                YWPushLog.logDebug("unBindTags success: "
                                    + response.body()
                                    .string());
                            }
                        });
            }
        });
    }

    /**
     * Sends the given key/value map through RestApiClient.register with the same pool-then-enqueue
     * flow as the alias methods.
     */
    public static void reportData(final Map<String, String> keyValues) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                RestApiClient.register(keyValues).enqueue(new Callback() {
                    @Override public void onFailure(Call call,
                                                    IOException e) {
                        YWPushLog.logDebug("reportData fail: " + e.getMessage());
                    }

                    @Override public void onResponse(Call call,
                                                     Response response) throws IOException {
                        YWPushLog.logDebug("reportData success: "
                            + response.body().string());
                        // Closes the response after its body has been read, so the connection is
                        // released.
                        YWUtil.closeResponse(response);
                    }
                });
            }
        });
    }

    /**
     * Removing before posting makes calls coalesce: calls at 0 ms and 50 ms leave one pending
     * post, which runs about 100 ms after the second call.
     */
    public static void scheduleReport() {
        ReportManager.getInstance().removeCallback(reportTokenTask);
        ReportManager.getInstance().postDelayed(reportTokenTask, 100L);
    }

    /**
     * Builds a JSON array with at most two entries, type 2 for the JPush token and type 1 for the
     * vendor token, then sends it together with device and SDK fields in one synchronous request.
     */
    private static void reportToken() {

        String qimei = YWPushSDK.getQimei();
        // Without qimei nothing is sent: the error is reported with code 5002 and an empty map,
        // and the method returns.
        if (TextUtils.isEmpty(qimei)) {
            // qimei为空时取消上报
            YWPushLog.showToast(YWPushSDK.getContext(), "qimei空,取消上报");
            LogReport.reportError("report_token", 5002L, "qimei is empty", new HashMap<String, String>());
            return;
        }
        JSONArray tokenArray = new JSONArray();
        try {
            //report jpush
            String token = TokenHelper.getJPushToken();
            if (TextUtils.isEmpty(token)) {
                token = JPushInterface.getRegistrationID(YWPushSDK.getContext());
            }
            // With LogReport enabled, any token found so far is cleared, so only the stored
            // preference value can still be sent.
            if (LogReport.isEnabled()) {
                // 测试上报失败，将token置空
                token = "";
            }
            if (TextUtils.isEmpty(token)) {
                // 回退到本地保存的token
                token = PreferenceHelper.getString(YWPushSDK.getContext(), "jiguang_token", "");
            }
            if (!TextUtils.isEmpty(token)) { // 有token才上报
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", 2); // 2代表极光
                jsonObject.put("value", token);
                tokenArray.put(jsonObject);
            }

            // report factory token
            String factoryToken = TokenHelper.getFactoryToken();
            if (LogReport.isEnabled()) {
                // 测试上报失败，将token置空
                factoryToken = "";
            }
            if (TextUtils.isEmpty(factoryToken)) {
                // 回退到本地保存的token
                factoryToken = PreferenceHelper.getString(YWPushSDK.getContext(), "factory_token", "");
            }
            if (!TextUtils.isEmpty(factoryToken)) { // 有token才上报
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", 1); // 1代表厂商
                jsonObject.put("value", factoryToken);
                tokenArray.put(jsonObject);
            }

        } catch (JSONException e) {
            // Any JSON error drops the whole report; a partial array is never sent.
            e.printStackTrace();
            return;
        }

        Context context = YWPushSDK.getContext();
        boolean deviceFlag = DeviceBrandUtil.isAnySupported(context);
        // The request is still made when both tokens were missing, in which case tokenArray is
        // empty.
        Call call = RestApiClient.registerDeviceToken(YWPushSDK.YW_PUSH_APPKEY, Build.BRAND, qimei, YWPushSDK.getVersion(context), 242, YWPushParam.token, YWPushParam.version, DeviceInfoMonitor.getModel(), Build.VERSION.RELEASE, Build.MANUFACTURER, deviceFlag, tokenArray, "");
        Response response = null;
        try {
            // execute() blocks the calling thread until the server answers or the call fails with
            // an exception.
            response = call.execute();
            // The response is only parsed when debug logging is on; otherwise its content is
            // ignored and the response is just closed.
            if (YWPushSDK.isLogDebug()) {
                if (response.isSuccessful()) {
                    String body = response.body().string();
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    if (code == 0) {
                        // The length is 2 only when both a JPush and a vendor entry were added.
                        String pack = (tokenArray.length() == 2) ? "包含" : "不包含";
                        YWPushLog.showToast(YWPushSDK.getContext(), "上报token 成功，" + pack + " 厂商token: " + TokenHelper.getFactoryToken());
                    }
                }
                YWPushLog.logDebug(response.toString());
            }
        } catch (final Exception e) {
            e.printStackTrace();
            YWPushLog.printException(e);
        } finally {
            // Runs on every path; response is still null here when execute() itself threw.
            YWUtil.closeResponse(response);
        }
    }
}
