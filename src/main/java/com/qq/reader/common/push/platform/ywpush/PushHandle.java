/*
 * Entry point for incoming push messages. Both public methods end in processMessage on the main
 * thread. A call from another thread is posted to the main looper and runs later, not before the
 * call returns. processMessage first reports the push event, then parses the message. A JSON
 * qqaction of "bookqurl" gets a QURLAction, whose action and optional YWPushMessage are set before
 * handle is called. Any other qqaction is only logged. The three public action strings are the
 * values that PushStatUtil and MsgAction compare against.
 */
package com.qq.reader.common.push.platform.ywpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.reader.common.push.PushStatUtil;
import com.qq.reader.common.push.pushAction.MsgAction;
import com.qq.reader.common.push.pushAction.QURLAction;
import com.qq.reader.component.logger.Logger;
import com.ixlefen.push.message.YWPushMessage;

import org.json.JSONObject;

public class PushHandle {
    public static String throughAction = "PUSH_MESSAGE_THROUGH";
    public static String arrivedAction = "PUSH_MESSAGE_ARRIVED";
    public static String clickedAction = "PUSH_MESSAGE_CLICKED";

    public static void handleMessage(final Context context, final String message, final String action) {
        handleMessageWithPush(context, message, action, null);
    }

    /**
     * The ywPushMessage argument may be null, as handleMessage passes. It is forwarded to the
     * action's onPushMessage hook.
     */
    public static void handleMessageWithPush(final Context context, final String message, final String action, final YWPushMessage ywPushMessage) {
        dispatchToMainThread(context, message, action, ywPushMessage);
    }

    private static void dispatchToMainThread(final Context context, final String message, final String action, final YWPushMessage ywPushMessage) {
        // Compares the current thread with the main looper's thread. The main thread is needed
        // because QURLAction may start activities and post notifications.
        if (!Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
            new Handler(Looper.getMainLooper())
                    .post(new Runnable() {
                        @Override
                        public void run() {
                            processMessage(context, message, action, ywPushMessage);
                        }
                    });
        } else {
            processMessage(context, message, action, ywPushMessage);
        }
    }

    private static void processMessage(final Context context, final String message, final String action, final YWPushMessage ywPushMessage) {
        // Null or empty messages stop here, before any statistic is sent.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        try {
            PushStatUtil.reportPushEvent(context, message, action);
            JSONObject msgJSON = new JSONObject(message);
            MsgAction msgAction = null;
            String qqAction = msgJSON.optString("qqaction", "");
            if (qqAction.equals("bookqurl")) {
                msgAction = new QURLAction(context);
            }

            if (msgAction != null) {
                // The action must be set before handle, because QURLAction.handle picks between
                // showing a notification and opening a screen by this value.
                msgAction.setAction(action);
                msgAction.onPushMessage(ywPushMessage);
                msgAction.handle(msgJSON);
            } else {
                Logger.e("PushHandle", "message = " + message, true);
            }
        } catch (Exception e) {
            // Parse failures and errors thrown by the action are caught here, so they never reach
            // the caller or the posted Runnable.
            e.printStackTrace();
        }
    }

}
