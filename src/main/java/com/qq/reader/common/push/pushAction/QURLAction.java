/*
 * Handles "bookqurl" pushes. handle reads the message fields and falls back to a fixed home URL
 * when qurl is empty. A through action builds a notification via showNotification. A clicked
 * action starts SplashActivity at once with the URL as its data. An arrived action does nothing.
 * Both paths tag the Intent with the same origin extras and push-stat extras, so the screen that
 * opens sees the same data either way.
 */
package com.qq.reader.common.push.pushAction;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.qq.reader.common.notification.NotificationBuilderFactory;
import com.qq.reader.common.push.PushStatUtil;
import com.qq.reader.common.push.platform.ywpush.PushHandle;
import com.xx.pay.R;
import com.ixlefen.component.rdm.RDM;
import com.ixlefen.dreamer.launch.SplashActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 处理推送
 */
public class QURLAction extends MsgAction {

    public QURLAction(Context context) {
        super(context);
    }

    @Override
    public void handle(JSONObject message) {
        if (message != null) {
            long time = message.optLong("time");
            String msgnotify = message.optString("message");
            String title = message.optString("title");
            String qurl = message.optString("qurl");
            int personalize = message.optInt("personalize");
            String stat = message.optString("stat");
            String pushStat = message.optString("pushstat");

            // After this fallback, qurl is never empty, which lets showNotification call hashCode
            // on it and pass its scheme check.
            if (TextUtils.isEmpty(qurl)){
                qurl = getDefaultUrl();
            }
            if (PushHandle.throughAction.equals(action)) {
                showNotification(title, msgnotify, qurl, stat,pushStat);
            } else if (PushHandle.clickedAction.equals(action)) {
                // Same extras as the notification intent built in showNotification, so an opened
                // screen cannot tell the two paths apart.
                Intent intent = new Intent();
                intent.putExtra("origin", "event_Z698");
                intent.putExtra("origin2", stat);
                intent.setClass(getContext(), SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setData(Uri.parse(qurl));
                PushStatUtil.attachStatExtras(intent,pushStat,"bookqurl");
                getContext().startActivity(intent);
            }
        }
    }

    public void showNotification(String title, String msgNotify,
                                 String query, String stat, String pushStat) {
        // Using the URL's hash as both notification ID and PendingIntent request code means a
        // second push with the same URL replaces the earlier notification. FLAG_UPDATE_CURRENT
        // also refreshes the stored intent's extras. A null query throws here.
        int notificationId = query.hashCode();
        // A notification is posted only for a ywdreamer URL or a non-empty body. For example, a
        // query with another scheme and an empty message posts nothing.
        if ((!TextUtils.isEmpty(query) && query.startsWith("ywdreamer://"))
                || !TextUtils.isEmpty(msgNotify)) {
            NotificationManager notificationMgr = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent = new Intent();
            // When called from handle, stat comes from optString and is non-null, so this branch
            // runs on each call and sends both the event_Z697 and push_show_notification
            // statistics.
            if (
                    stat != null) {
                Map<String, String> observerParam = new HashMap<>();
                observerParam.put("origin", stat);
                RDM.stat("event_Z697",observerParam ,getContext());
                intent.putExtra("origin", "event_Z698");
                intent.putExtra("origin2", stat);

                Map<String, String> pushParams = new HashMap<>();
                pushParams.put("qr_push_stat", pushStat);
                pushParams.put("qr_push_action",  "bookqurl");

                PushStatUtil.attachStatExtras(intent,pushStat,"bookqurl");
                PushStatUtil.reportStat(getContext(),"push_show_notification",pushParams);
            }
            NotificationCompat.Builder notifyBuilder = NotificationBuilderFactory.createActiveNotificationBuilder(getContext().getApplicationContext());
            String contentTitle = title;
            // An empty title falls back to the app name string resource.
            if (TextUtils.isEmpty(contentTitle)){
                contentTitle = getContext().getString(R.string.app_name);
            }
            notifyBuilder.setContentTitle(contentTitle);
            notifyBuilder.setContentText(msgNotify);
            intent.setClass(getContext(), SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setData(Uri.parse(query));
            // Android 12 and later require a PendingIntent to declare mutability, so
            // FLAG_IMMUTABLE is set here.
            PendingIntent pendingActIntent = PendingIntent.getActivity(getContext(),
                    notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notifyBuilder.setContentIntent(pendingActIntent);
            Notification notification = notifyBuilder.build();
            notificationMgr.notify(notificationId, notification);
        }
    }

    /**
     * This ywdreamer URL also passes the scheme check in showNotification, so an empty-qurl push
     * with no body text still gets a notification.
     */
    private String getDefaultUrl() {
        return "ywdreamer://nativepage/client/main?tabIndex=0";
    }

}
