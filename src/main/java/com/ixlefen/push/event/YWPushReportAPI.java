/*
 * Turns a push message and an event type into a JSON report and hands it to YWReportAPI with a
 * priority. reportWithPriority checks the input, stamps the time and builds the object.
 * buildReportJson reads the message, the stored push key and the static values in YWPushParam.
 */
package com.ixlefen.push.event;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ixlefen.push.YWPushSDK;
import com.ixlefen.push.event.report.YWPushParam;
import com.ixlefen.push.event.report.YWReportAPI;
import com.ixlefen.push.message.YWPushMessage;
import com.ixlefen.push.util.YWPushLog;

import org.json.JSONException;
import org.json.JSONObject;

public class YWPushReportAPI {


    /**
     * A JSONException from any put propagates to reportWithPriority, which then drops the report.
     */
    private static JSONObject buildReportJson(YWPushMessage pushMessage, YWPushEventType pushEventType, long t_id) throws JSONException {
        JSONObject jsonObj = new JSONObject();
        Context context = YWReportAPI.getInstance().getContext();

        final String extra = pushMessage.getExtra();

        // specMap is copied only when extra parses as a JSON object, and a missing key gives an
        // empty string. On a parse failure the error is printed and the field is left out, while
        // the raw extra is still sent below.
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject extraObj = new JSONObject(extra);
                String specMap = extraObj.optString("specMap");
                jsonObj.put("specMap", specMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        jsonObj.put("eventType", pushEventType.value());
        jsonObj.put("extra", pushMessage.getExtra() != null ? pushMessage.getExtra() : "");
        jsonObj.put("mcChannel", pushMessage.getServerType() == null ? "" : pushMessage.getServerType().code());
        jsonObj.put("messageId", pushMessage.getId());
        jsonObj.put("os", 2);
        jsonObj.put("pushType", pushMessage.getType() != null ? pushMessage.getType().value() : "");
        jsonObj.put("s_id", YWPushSDK.getYWPushKey(context));
        jsonObj.put("version", YWPushParam.version);
        jsonObj.put("t_id", String.valueOf(t_id));
        jsonObj.put("phoneBrand", Build.BRAND);

        // The three identifiers are added only when non-empty, so absent values leave their keys
        // out instead of sending empty strings.
        if (!TextUtils.isEmpty(YWPushParam.imei)) {
            jsonObj.put("imei", YWPushParam.imei);
        }
        if (!TextUtils.isEmpty(YWPushParam.qimei)) {
            jsonObj.put("qimei", YWPushParam.qimei);
        }
        if (!TextUtils.isEmpty(YWPushParam.accountId)) {
            jsonObj.put("accountId", YWPushParam.accountId);
        }

        return jsonObj;
    }

    /**
     * Uses priority 0, the batched path; priority 1 makes ProcessReports store the report and
     * upload it at once.
     */
    public static void report(YWPushMessage pushMessage, YWPushEventType pushEventType) {
        reportWithPriority(pushMessage, pushEventType, 0);
    }

    public static void reportWithPriority(YWPushMessage pushMessage, YWPushEventType pushEventType, int priority) {
        // A null message or event type is ignored silently, while a missing id is logged; in
        // neither case does anything reach the queue.
        if (pushMessage == null || pushEventType == null) {
            return;
        }

        if (TextUtils.isEmpty(pushMessage.getId())) {
            YWPushLog.logError("push report exception: message id is null");
            return;
        }

        // The current time in milliseconds becomes t_id and is sent as a string.
        long t_id = System.currentTimeMillis();

        JSONObject reportObj = null;
        try {
            reportObj = buildReportJson(pushMessage, pushEventType, t_id);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (reportObj == null) {
            return;
        }
        YWReportAPI.getInstance().report(reportObj, priority);
    }


}
