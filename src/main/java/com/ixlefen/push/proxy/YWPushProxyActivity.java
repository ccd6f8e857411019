/*
 * Activity opened when a user taps a push notification. It reads the notification payload first
 * from the intent's data URI, then from the "JMessageExtra" extra. It turns the payload into a
 * YWPushMessage, passes it to any registered click callback, and reports the click both through
 * YWPushReportAPI and LogReport. Every path ends by finishing the activity. parseNotification also
 * tells JPush that the notification was opened and reports parse failures.
 */
package com.ixlefen.push.proxy;

import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.qq.reader.statistics.hook.view.HookActivity;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.ixlefen.push.R;
import com.ixlefen.push.callback.YWPushCallbackManager;
import com.ixlefen.push.event.YWPushEventType;
import com.ixlefen.push.event.YWPushReportAPI;
import com.ixlefen.push.event.report.YWReportAPI;
import com.ixlefen.push.event.report.YWReportConfig;
import com.ixlefen.push.logreport.LogReport;
import com.ixlefen.push.message.YWPushMessage;
import com.ixlefen.push.message.YWPushMessageType;
import com.ixlefen.push.message.YWPushServerType;
import com.ixlefen.push.net.ServerUrl;
import com.ixlefen.push.util.DeviceBrandUtil;
import com.ixlefen.push.util.YWPushLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class YWPushProxyActivity extends HookActivity {

    @Override protected void onCreate(Bundle
                                              savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_proxy);
        YWPushLog.logDebug("用户点击打开了通知");
        YWPushLog.showToast(getApplicationContext(), "用户点击打开了通知");

        try {
            if (null == getIntent()) {
                this.finish();
                return;
            }

            // Sets up YWReportAPI with the batch report URL if it has not been set up yet, so the
            // click report below has a configured reporter.
            if (!YWReportAPI.isInitialized()) {
                String url = ServerUrl.getBatchReportUrl();
                YWReportConfig config = new YWReportConfig.Builder(url).build();
                YWReportAPI.init(getApplicationContext(), config);
            }

            // The data URI is checked first; when an intent carries both a URI and the extra, only
            // the URI is used.
            if (getIntent().getData() != null && !TextUtils.isEmpty(getIntent().getData().toString())) {
                //uri scheme received from official assist before jpush
                //华为的通知点击后，通过uri/data字段获取
                String stringUri = getIntent().getData().toString();
                YWPushLog.logDebug("proxy huawei:" + stringUri);
                YWPushMessage message = parseNotification(stringUri);
                // The callback is optional, but the click is reported even when none is
                // registered.
                if (YWPushCallbackManager.getInstance().getPushCallback() != null) {
                    YWPushLog.showToast(getApplicationContext(), "通知点击被执行");
                    YWPushCallbackManager.getInstance().getPushCallback().onClick(YWPushProxyActivity.this, message);
                }
                YWPushReportAPI.report(message, YWPushEventType.CLICK);
                reportNotificationClick(message);
                this.finish();
                return;
            }

            if (getIntent().getExtras() != null && !TextUtils.isEmpty(getIntent().getExtras().getString("JMessageExtra"))) {
                //jpush message received as background
                //oppo的通知点击后，通过extra直接获取push内容
                String message = getIntent().getExtras().getString("JMessageExtra");
                YWPushLog.logDebug("proxy oppo:" + message);
                YWPushMessage pushMessage = parseNotification(message);
                if (YWPushCallbackManager.getInstance().getPushCallback() != null) {
                    YWPushLog.showToast(getApplicationContext(), "通知点击被执行");
                    YWPushCallbackManager.getInstance().getPushCallback().onClick(YWPushProxyActivity.this, pushMessage);
                }
                YWPushReportAPI.report(pushMessage, YWPushEventType.CLICK);
                reportNotificationClick(pushMessage);
                this.finish();
                return;
            }

            // An intent with neither payload just closes the activity.
            this.finish();
        } catch (Exception e) {
            // Any failure while handling the intent also ends in finish().
            e.printStackTrace();
            this.finish();
        }
    }



    public static final String ROM_TYPE_HUAWEI = "2";

    public static final String ROM_TYPE_OPPO = "4";

    //{"msg_id":"201080096389717402","n_title":"WocyduGuY6","n_content":"aFE70j",
    //"n_extras":{"mc_msgid":"WyrhtR"},"rom_type":2}
    private YWPushMessage parseNotification(String text) {
        // An empty input yields an empty message rather than null, so callers always get an
        // object.
        YWPushMessage msg = new YWPushMessage();
        if (TextUtils.isEmpty(text)) {
            return msg;
        }
        // Starts at -1 so the catch block can tell whether rom_type had been read before parsing
        // failed.
        byte romType = -1;
        try {
            JSONObject jsonObject = new JSONObject(text);
            String msgId = jsonObject.optString("msg_id");
            String nTitle = jsonObject.optString("n_title");
            String nContent = jsonObject.optString("n_content");
            // optInt gives 0 when rom_type is missing, and the value is narrowed to a byte.
            romType = (byte)jsonObject.optInt("rom_type");
            JSONObject nExtra = jsonObject.optJSONObject("n_extras");
            String mcMsgId = nExtra == null ? "" : nExtra.optString("mc_msgid");
            JPushInterface.reportNotificationOpened(this, msgId, romType);

            // mc_msgid wins when present; otherwise the id is the JPush server-type value followed
            // by msg_id, e.g. msg_id "123" becomes that value plus "123".
            msg.setId(TextUtils.isEmpty(mcMsgId) ? ( YWPushServerType.JPush.value() + msgId) : mcMsgId);
            msg.setTitle(nTitle);
            msg.setMessage(nContent);
            msg.setUrl("");
            msg.setExtra(nExtra == null ? "" : nExtra.toString());
            msg.setType(YWPushMessageType.Notification);
            msg.setServerType(YWPushServerType.getPushSDKType(romType));
            YWPushLog.logDebug(msg.toString());

            // With LogReport enabled, the error path runs after all fields are set, so the
            // returned message still carries the parsed data.
            if (LogReport.isEnabled()) {
                // 测试异常处理和解析异常上报
                throw new JSONException("test report");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            HashMap<String, String> hashMap = new HashMap<>();
            // A channel is added only when rom_type was read; a failure in convertBrand is ignored
            // so the error report is still sent.
            if (romType != -1) {
                try {
                    hashMap.put("channel", String.valueOf(DeviceBrandUtil.convertBrand(romType)));
                } catch (Exception e1) {
                }
            }
            hashMap.put("msg", text); // 解析失败，原始字符串上报
            LogReport.reportError("resolve_notification_msg", 5003L, e.getMessage(), hashMap);
        }
        return msg;
    }

    /**
     * Reports the click with the message id under "messageId", leaving the key out when the id is
     * empty.
     */
    private void reportNotificationClick(YWPushMessage msg) {
        if (msg == null) {
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        if (!TextUtils.isEmpty(msg.getId())) {
            hashMap.put("messageId", msg.getId());
        }
        LogReport.reportSuccess("notification_click", msg, hashMap);
    }

    @Override public void onUserInteraction() {
        // Forwards the interaction to SilentCallMonitor before the superclass handles it.
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
