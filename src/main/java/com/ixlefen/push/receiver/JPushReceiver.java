/*
 * Handles JPush broadcast intents and dispatches them by action: registration, pass-through
 * message, notification arrival, notification click and connection change. Message actions first
 * build a YWPushMessage from the intent extras. They then hand it to the push callback, report
 * arrive, show or click events through YWPushReportAPI and, for notifications, log a success
 * record to LogReport. Connection changes drive the register callback and, once a registration ID
 * exists, store it as the JPush token and schedule a report. Each callback is looked up on
 * YWPushCallbackManager at the point of use and skipped when it is null.
 */
package com.ixlefen.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.ixlefen.push.TokenHelper;
import com.ixlefen.push.YWPushSDK;
import com.ixlefen.push.callback.YWPushCallbackManager;
import com.ixlefen.push.event.YWPushEventType;
import com.ixlefen.push.event.YWPushReportAPI;
import com.ixlefen.push.logreport.LogReport;
import com.ixlefen.push.logreport.exception.TestReportException;
import com.ixlefen.push.message.YWPushMessage;
import com.ixlefen.push.message.YWPushMessageHelper;
import com.ixlefen.push.message.YWPushMessageType;
import com.ixlefen.push.message.YWPushServerType;
import com.ixlefen.push.net.YWNetHelper;
import com.ixlefen.push.util.PreferenceHelper;
import com.ixlefen.push.util.YWPushLog;

import java.util.HashMap;

/**
 * log:
 * jiguang_notification_arrive：标识极光接收到了notification消息
 * resolve_notification_msg：标识解析通知消息的时候，出现了异常
 * resolve_passthrough_msg：标识解析透传消息的时候，出现了异常
 * notification_click：标识点击了通知消息
 * set_alias：标识设置别名的回调，errorCode != 0。errorMsg为回调的全部字符串
 * set_tag：标识设置标签的回调，errorCode != 0。errorMsg为回调的全部字符串
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing context or intent is reported to the register callback with code -1, the same
        // code and message as a failed connection.
        if (context == null || intent == null) {
            if (YWPushCallbackManager.getInstance().getRegisterCallback() != null) {
                YWPushCallbackManager.getInstance().getRegisterCallback().onFailure(-1, "jpush connect fail");
            }
            return;
        }
        // Registration only logs; the register callback is driven from the connection-change path
        // instead.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) { // 用户注册成功
            YWPushLog.logDebug("JPush 用户注册成功");
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) { // 接受到推送下来的自定义消息
            YWPushLog.logDebug("接受到推送下来的自定义消息");
            // showToast is given the receiver context here but the application context in the
            // click branch.
            YWPushLog.showToast(context, "接受到推送下来的自定义消息");
            // true marks a pass-through message, so its id comes only from the extras and never
            // from the JPush message id.
            YWPushMessage message = buildMessage(intent.getExtras(), true);
            if (YWPushCallbackManager.getInstance().getPushCallback() != null) {
                YWPushCallbackManager.getInstance().getPushCallback().onReceive(context, message);
            }
            YWPushReportAPI.report(message, YWPushEventType.ARRIVE);
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            YWPushLog.logDebug("接受到推送下来的通知");
            YWPushLog.showToast(context, "接受到推送下来的通知");
            YWPushMessage message = buildMessage(intent.getExtras(), false);
            if (YWPushCallbackManager.getInstance().getPushCallback() != null) {
                // An arrived notification is passed to the callback's onDismiss, not onReceive.
                YWPushCallbackManager.getInstance().getPushCallback().onDismiss(context, message);
            }
            // Both ARRIVE and SHOW are reported, in that order, for one arrived notification,
            // while a pass-through message reports only ARRIVE.
            YWPushReportAPI.report(message, YWPushEventType.ARRIVE);
            YWPushReportAPI.report(message, YWPushEventType.SHOW);
            HashMap<String, String> map = new HashMap<>();
            // An empty or null id, possible when parsing threw before setId ran, leaves the map
            // without a messageId entry.
            if (!TextUtils.isEmpty(message.getId())) {
                map.put("messageId", message.getId());
            }
            LogReport.reportSuccess("jiguang_notification_arrive", message, map);
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            YWPushLog.logDebug("用户点击打开了通知");
            YWPushLog.showToast(context.getApplicationContext(), "用户点击打开了通知");
            YWPushMessage message = buildMessage(intent.getExtras(), false);
            if (YWPushCallbackManager.getInstance().getPushCallback() != null) {
                YWPushCallbackManager.getInstance().getPushCallback().onClick(context, message);
            }
            // A click reports only the CLICK event, then logs notification_click to LogReport
            // below.
            YWPushReportAPI.report(message, YWPushEventType.CLICK);
            HashMap<String, String> map = new HashMap<>();
            if (!TextUtils.isEmpty(message.getId())) {
                map.put("messageId", message.getId());
            }
            LogReport.reportSuccess("notification_click", message, map);
        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            handleConnectionChange(context, intent);
        } else {
            // Any other action is only logged and reaches no callback or report.
            YWPushLog.logDebug("Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * 处理用户连接状态变化【极光推送服务器】回调
     */
    private void handleConnectionChange(Context context, Intent intent) {
        // With no extras the connection state is unknown, and it is treated as a failed connection
        // with code -1.
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            if (YWPushCallbackManager.getInstance().getRegisterCallback() != null) {
                YWPushCallbackManager.getInstance().getRegisterCallback().onFailure(-1, "jpush connect fail");
            }
            return;
        }
        try {
            // Defaults to false, so extras without this key count as disconnected.
            boolean connected = bundle.getBoolean("cn.jpush.android.CONNECTION_CHANGE", false);
            YWPushLog.logDebug("连接状态：" + connected);
            if (connected) {
                //当用户连接时
                if (TextUtils.isEmpty(JPushInterface.getRegistrationID(context))) {
                    //注册失败
                    if (YWPushCallbackManager.getInstance().getRegisterCallback() != null) {
                        // -10001 separates a connection with no registration ID from a failed
                        // connection, which uses -1.
                        YWPushCallbackManager.getInstance().getRegisterCallback().onFailure(-10001, "token is null");
                    }
                } else {
                    //注册成功
                    if (YWPushCallbackManager.getInstance().getRegisterCallback() != null) {
                        // The registration ID is read again from JPushInterface for each use
                        // rather than held in one variable.
                        YWPushCallbackManager.getInstance().getRegisterCallback().onSuccess(JPushInterface.getRegistrationID(context));
                    }
                    //上报token
                    String registrationId = JPushInterface.getRegistrationID(context);
                    // Checked again because the ID is re-read; only a non-empty ID is stored.
                    if (!TextUtils.isEmpty(registrationId)) {
                        // The ID is kept both in preferences under jiguang_token and through
                        // TokenHelper, and YWNetHelper.scheduleReport is called after both.
                        PreferenceHelper.putString(YWPushSDK.getContext(), "jiguang_token", registrationId);
                        TokenHelper.saveJiguangToken(registrationId);
                        YWNetHelper.scheduleReport();
                    }
                }
            } else {
                //连接失败回调
                if (YWPushCallbackManager.getInstance().getRegisterCallback() != null) {
                    YWPushCallbackManager.getInstance().getRegisterCallback().onFailure(-1, "jpush connect fail");
                }
            }
        } catch (Exception e) {
            // Any exception here is only printed; the register callback is not told about it.
            e.printStackTrace();
        }
    }

    private YWPushMessage buildMessage(Bundle bundle, boolean isPassThrough) {
        // Declared outside the try so the catch block can attach the raw extras to the error
        // report.
        String extraStr = "";
        YWPushMessage message = new YWPushMessage();
        try {
            // With a null bundle every field becomes an empty string; a present bundle can still
            // return null for a missing key.
            String msgId = bundle == null ? "" : bundle.getString("cn.jpush.android.MSG_ID");
            String title = bundle == null ? "" : bundle.getString("cn.jpush.android.TITLE");
            String content = bundle == null ? "" : bundle.getString("cn.jpush.android.MESSAGE");
            extraStr = bundle == null ? "" : bundle.getString("cn.jpush.android.EXTRA");
            String messageURL = bundle == null ? "" : bundle.getString("cn.jpush.android.NOTIFICATION_URL");
            // The business id is taken from the extras string, and whether it is empty decides
            // which id the message gets below.
            String bizMsgId = YWPushMessageHelper.extractMessageId(extraStr);
            //透传消息不使用极光messageId
            if (isPassThrough || !TextUtils.isEmpty(bizMsgId)) {
                message.setId(bizMsgId);
            } else {
                message.setId(YWPushServerType.JPush.value() + msgId);
            }
            message.setTitle(title);
            message.setMessage(content);
            message.setUrl(messageURL);
            message.setExtra(extraStr);
            message.setType(isPassThrough ? YWPushMessageType.PassThrough : YWPushMessageType.Notification);
            message.setServerType(YWPushServerType.JPush);
            YWPushLog.logDebug(message.toString());
            // With LogReport enabled, this throw comes after the message is fully built, so the
            // catch block sends a parse error report while the message is still returned complete.
            if (LogReport.isEnabled()) {
                throw new TestReportException("test report");
            }
        } catch (Exception e) {
            e.printStackTrace();
            String errorType;
            int errorCode;
            // The error type and code depend on the message kind: 5004 with
            // resolve_passthrough_msg, or 5003 with resolve_notification_msg.
            if (isPassThrough) {
                errorCode = 5004;
                errorType = "resolve_passthrough_msg";
            } else {
                errorCode = 5003;
                errorType = "resolve_notification_msg";
            }
            HashMap<String, String> map = new HashMap<>();
            // The raw extras go into the report under msg only when they are non-empty.
            if (!TextUtils.isEmpty(extraStr)) {
                map.put("msg", extraStr);
            }
            map.put("channel", String.valueOf(5));
            LogReport.reportError(errorType, errorCode, e.getMessage(), map);
        }
        // Returned even after a failure, holding whatever fields were set before the exception, so
        // callers never get null.
        return message;
    }
}
