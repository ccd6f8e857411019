// Stand-in for the JPush SDK (its served artifact is only a server-side client): registration succeeds with a
// local id; no message arrives unless a test broadcasts one to the app's receivers. The API the app calls: init
// reports the connection, alias and tag settings are kept here and answered to the app's JPushMessageReceiver.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    /** The broadcast that carries an alias or tag result to the app's JPushMessageReceiver. */
    public static final String ACTION_RECEIVER_MESSAGE = "cn.jpush.android.intent.RECEIVER_MESSAGE";
    private static volatile boolean stopped = true;

    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences sp = prefs(context);
        String id = sp.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            sp.edit().putString("registration_id", id).apply();
        }
        return id;
    }

    public static void init(Context context) {
        getRegistrationID(context);
        stopped = false;
        Intent intent = new Intent("cn.jpush.android.intent.CONNECTION").setPackage(context.getPackageName());
        intent.putExtra("cn.jpush.android.CONNECTION_CHANGE", true);
        context.sendBroadcast(intent);
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static void setAlias(Context context, int sequence, String alias) {
        JPushMessage result = new JPushMessage();
        result.setSequence(sequence);
        result.setAlias(alias);
        if (TextUtils.isEmpty(alias)) {
            result.setErrorCode(1);
        } else {
            prefs(context).edit().putString("alias", alias).apply();
        }
        answer(context, "alias", result);
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        JPushMessage result = new JPushMessage();
        result.setSequence(sequence);
        result.setTags(tags);
        if (tags == null || tags.isEmpty()) {
            result.setErrorCode(1);
        } else {
            prefs(context).edit().putStringSet("tags", new HashSet<>(tags)).apply();
        }
        answer(context, "tags", result);
    }

    /** The alias and tags this device holds, as the push service would target it. */
    public static String getAlias(Context context) {
        return prefs(context).getString("alias", null);
    }

    public static Set<String> getTags(Context context) {
        return prefs(context).getStringSet("tags", new HashSet<String>());
    }

    public static void reportNotificationOpened(Context context, String msgId, byte romType) {
    }

    private static void answer(Context context, String operation, JPushMessage result) {
        context.sendBroadcast(new Intent(ACTION_RECEIVER_MESSAGE).setPackage(context.getPackageName())
                .putExtra("operation", operation).putExtra("message", result));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jpush_registration", Context.MODE_PRIVATE);
    }
}
