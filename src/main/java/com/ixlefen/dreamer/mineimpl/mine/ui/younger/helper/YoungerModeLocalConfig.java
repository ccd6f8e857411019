/*
 * Persists youth-mode settings in the "BIZ_CONFIG" preference group through the KVStorage helpers,
 * as static getter and setter pairs. Most keys get the current user's login uin appended, so
 * values are kept per account. The mode status is keyed by an explicit uid, and the tip time and
 * refresh flag have no suffix, so they are shared by all accounts. Each setter writes one value
 * through an editor and passes it to applyEditor.
 */
package com.ixlefen.dreamer.mineimpl.mine.ui.younger.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixlefen.component.kvstorage.KVStorage;
import com.ixlefen.dreamer.login.client.api.define.LoginManager;

public class YoungerModeLocalConfig extends KVStorage {

    private static final String YOUNGER_MODE_LIMIT_TIME = "user_younger_mode_config_time_limit_time";

    /**
     * Prefix only; the stored key is this followed by the uid, giving each account its own status
     * value.
     */
    private static final String YOUNGER_MODE_IS_ACTIVE = "user_younger_mode_";

    private static final String YOUNGER_MODE_TIP_SHOW_TIME = "user_younger_mode_tip_show_time";

    private static final String YOUNGER_MODE_AVAILABLE_LEFT_TIME_LIMIT= "user_younger_mode_available_left_time_limit_time";

    private static final String YOUNGER_SETTING_NEED_REFRESH = "setting_need_refresh";

    private static final String YOUNGER_MODE_UNLOCK_TIME_LIMIT = "user_younger_mode_unlock_time_limit_time";


    /**
     * Returns false when the flag has never been written.
     */
    public static boolean getNeedRefresh(Context context) {
        return getPreferences("BIZ_CONFIG").getBoolean(YOUNGER_SETTING_NEED_REFRESH, false);
    }

    /**
     * Returns 0 when nothing was stored for this uid; YoungerModeUtil treats 1 or 2 as active.
     */
    public static int getUserYoungerMode(Context context, String uid) {
        return getPreferences("BIZ_CONFIG").getInt(YOUNGER_MODE_IS_ACTIVE + uid, 0);
    }

    public static long getConfigTimeLimitTime() {
        // LoginManager.getCurrentUser() is dereferenced directly here and in the other uin-keyed
        // accessors, so a current user must exist.
        return getPreferences("BIZ_CONFIG").getLong(YOUNGER_MODE_LIMIT_TIME + LoginManager.getCurrentUser().getLoginUin(), 0L);
    }

    /**
     * The argument is the fallback returned when no value has been stored for the current user.
     */
    public static long getAvailableLeftTimeLimitTime(long time) {
        return getPreferences("BIZ_CONFIG").getLong(YOUNGER_MODE_AVAILABLE_LEFT_TIME_LIMIT + LoginManager.getCurrentUser().getLoginUin(), time);
    }

    /**
     * No uin suffix, so one tip time covers every account; 0 when never written.
     */
    public static long getTipShowTime() {
        return getPreferences("BIZ_CONFIG").getLong(YOUNGER_MODE_TIP_SHOW_TIME, 0L);
    }

    public static long getUnlockTimeLimitTime() {
        return getPreferences("BIZ_CONFIG").getLong(YOUNGER_MODE_UNLOCK_TIME_LIMIT + LoginManager.getCurrentUser().getLoginUin(), 0L);
    }

    public static void setNeedRefresh(Context context, boolean need) {
        SharedPreferences.Editor editor = getEditor("BIZ_CONFIG");
        editor.putBoolean(YOUNGER_SETTING_NEED_REFRESH, need);
        applyEditor(editor);
    }

    public static void setUserYoungerMode(Context context, String uid, int is) {
        SharedPreferences.Editor editor = getEditor("BIZ_CONFIG");
        editor.putInt(YOUNGER_MODE_IS_ACTIVE + uid, is);
        applyEditor(editor);
    }

    /**
     * The value is stored exactly as given, under the current user's uin.
     */
    public static void setConfigTimeLimitTime(long seconds) {
        SharedPreferences.Editor editor = getEditor("BIZ_CONFIG");
        editor.putLong(YOUNGER_MODE_LIMIT_TIME + LoginManager.getCurrentUser().getLoginUin(), seconds);
        applyEditor(editor);
    }

    public static void setAvailableLeftTimeLimitTime(long time) {
        SharedPreferences.Editor editor = getEditor("BIZ_CONFIG");
        editor.putLong(YOUNGER_MODE_AVAILABLE_LEFT_TIME_LIMIT + LoginManager.getCurrentUser().getLoginUin(), time);
        applyEditor(editor);
    }

    /**
     * Written without a user suffix so that it matches the key getTipShowTime reads.
     */
    public static void setTipShowTime(long time) {
        SharedPreferences.Editor editor = getEditor("BIZ_CONFIG");
        editor.putLong(YOUNGER_MODE_TIP_SHOW_TIME, time);
        applyEditor(editor);
    }

    public static void setUnlockTimeLimitTime(long time) {
        SharedPreferences.Editor editor = getEditor("BIZ_CONFIG");
        editor.putLong(YOUNGER_MODE_UNLOCK_TIME_LIMIT + LoginManager.getCurrentUser().getLoginUin(), time);
        applyEditor(editor);
    }
}
