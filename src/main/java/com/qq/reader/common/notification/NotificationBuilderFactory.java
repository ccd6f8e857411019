/*
 * Builds NotificationCompat builders that share a timestamp, auto-cancel, large and small app
 * icons and a fixed title, and registers the notification channels they post to. On API 26 and up
 * a notification is only shown on a channel that already exists, so createNotificationChannels or
 * createDebugChannel must run before a built notification is posted. Below API 26 the channel ID
 * is passed to the builder but no channel is created. The large icon comes from loadBitmap, which
 * returns null instead of throwing.
 */
package com.qq.reader.common.notification;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.ixlefen.dreamer.common.R;

import java.io.IOException;
import java.io.InputStream;

public class NotificationBuilderFactory {

    /**
     * 创建活动的通知
     */
    public static NotificationCompat.Builder createActiveNotificationBuilder(Context context) {
        // Registers the "active" channel first so the builder returned below has a channel to post
        // to on API 26 and up.
        createDebugChannel(context, "active");

        return createNotificationBuilder(context, "active");
    }

    public static NotificationCompat.Builder createNotificationBuilder(
            Context context, String channelID) {
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, channelID);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setAutoCancel(true);
        // Uses the application context for the resource lookup; if decoding fails the builder gets
        // a null large icon.
        mBuilder.setLargeIcon(loadBitmap(context.getApplicationContext(), R.drawable.app_icon));
        mBuilder.setSmallIcon(R.drawable.ic_notify_small_app_icon);
        mBuilder.setContentTitle("筑梦岛");
        return mBuilder;
    }

    public static void createNotificationChannels(Context context) {
        // NotificationChannel exists only from API 26, so older versions skip channel setup
        // entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(context, "active", "活动通知", NotificationManager.IMPORTANCE_HIGH);
            createChannel(context, "update", "更新提醒", NotificationManager.IMPORTANCE_LOW);
        }
    }

    private static void createDebugChannel(
            Context context, String channelID) {
        // Uses the same "active" ID as createNotificationChannels, so both calls register one
        // channel ID rather than two.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The user-visible name of the channel.
            CharSequence name = "Debug";
            // Create the channel object; the ID is always the active channel.
            NotificationChannel mChannel =
                    new NotificationChannel("active", name, NotificationManager.IMPORTANCE_DEFAULT);

            // Configure the notification channel.
            mChannel.setDescription("筑梦岛Debug");
            NotificationManager mNotifyMgr =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Tell the NotificationManager to create the channel
            mNotifyMgr.createNotificationChannel(mChannel);
        }
    }

    /**
     * Only called from inside an API 26 check; the annotation suppresses the lint warning but does
     * not enforce the version itself.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private static void createChannel(
            Context context, String channelID, String name, int importance) {
        NotificationChannel mChannel =
                new NotificationChannel(channelID, name, importance);
        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.createNotificationChannel(mChannel);
    }

    public static Bitmap loadBitmap(
            Context context, int resourceId) {
        InputStream is = null;

        BitmapFactory.Options opt = null;
        opt = new BitmapFactory.Options();
        // ARGB_8888 keeps full colour and alpha at four bytes per pixel.
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opt.inPurgeable = true;
        opt.inInputShareable = true;

        Bitmap btp = null;
        // Any failure to open or decode is swallowed and leaves btp null; decodeStream also
        // returns null for data it cannot decode.
        try {
            is = context.getResources().openRawResource(resourceId);
            btp = BitmapFactory.decodeStream(is, null, opt);
        } catch (Exception e) {
        } finally {
            // The stream is closed on every path, and a failing close does not discard a bitmap
            // that was already decoded.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return btp;
    }

}
