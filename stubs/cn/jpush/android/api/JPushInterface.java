// Stand-in for the JPush SDK (its served artifact is only a server-side client): registration succeeds with a
// local id; no message arrives unless a test broadcasts one to the app's receivers. The API the app calls.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("jpush_registration", Context.MODE_PRIVATE);
        String id = sp.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            sp.edit().putString("registration_id", id).apply();
        }
        return id;
    }

    public static void reportNotificationOpened(Context context, String msgId, byte romType) {
    }
}
