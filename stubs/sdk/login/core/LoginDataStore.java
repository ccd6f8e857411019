// Stands for the maker's login SDK local store (sdk.login.core.LoginDataStore): keeps the SDK's login values in a
// SharedPreferences file.
package sdk.login.core;

import android.content.Context;
import android.content.SharedPreferences;

public final class LoginDataStore {
    private LoginDataStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("yw_login_sdk", Context.MODE_PRIVATE);
    }

    public static Object get(Context context, String key, Object def) {
        if (context == null) {
            return def;
        }
        SharedPreferences p = prefs(context);
        if (!p.contains(key)) {
            return def;
        }
        if (def instanceof Long) {
            return p.getLong(key, (Long) def);
        }
        if (def instanceof Integer) {
            return p.getInt(key, (Integer) def);
        }
        if (def instanceof Boolean) {
            return p.getBoolean(key, (Boolean) def);
        }
        return p.getAll().get(key);
    }

    public static void put(Context context, String key, Object value) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor e = prefs(context).edit();
        if (value instanceof Long) {
            e.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            e.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            e.putBoolean(key, (Boolean) value);
        } else {
            e.putString(key, value == null ? null : value.toString());
        }
        e.apply();
    }
}
