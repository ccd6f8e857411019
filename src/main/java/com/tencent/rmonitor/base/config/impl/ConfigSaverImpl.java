/*
 * Persists config fetch state in multi-process SharedPreferences: the config JSON, its checksum,
 * the last fetch time, the next fetch interval and the last user id. The time, interval and user
 * id are also kept in fields, so their getters still return a value when the preferences are
 * unavailable. Every write uses commit(), which writes synchronously on the calling thread.
 */
package com.tencent.rmonitor.base.config.impl;

import android.content.SharedPreferences;

import androidx.annotation.RestrictTo;

import com.tencent.bugly.common.sp.SharedPreferencesProvider;
import com.tencent.bugly.common.utils.ContextUtil;
import com.tencent.rmonitor.common.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class ConfigSaverImpl implements IConfigSaver {

    private static final String TAG = "RMonitor_config";

    // 下次拉取配置时间间隔的上限，单位为毫秒，7天
    private static final long MAX_NEXT_TIME_IN_MS = 7L * 24L * 3600L * 1000L;

    // 上次拉取配置的时间
    private long lastLoadConfigTime = 0L;
    // 服务器返回的下次拉取配置的时间间隔
    private long nextTimeInMs = 0L;
    // 上次保存的用户唯一id
    private String lastUserID = "";

    /**
     * Returns null when the preferences are unavailable, so each caller checks the result before
     * writing.
     */
    private SharedPreferences.Editor getEditor() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        return sharedPreferences != null ? sharedPreferences.edit() : null;
    }

    private SharedPreferences getSharedPreferences() {
        return SharedPreferencesProvider.getInstance().getMultiProcessSP(ContextUtil.getGlobalContext());
    }

    /**
     * Returns the larger of the stored time and the in-memory time. For example, a stored 1000 and
     * an in-memory 5000 give 5000. With no preferences, it returns the in-memory value, which is 0
     * before markLoadConfig() is first called.
     */
    @Override
    public long getLastLoadConfigTime() {
        long latestUpdateTime = lastLoadConfigTime;
        SharedPreferences sharedPreferences = getSharedPreferences();
        if (sharedPreferences != null) {
            latestUpdateTime = sharedPreferences.getLong("config_latest_update_time",
                    lastLoadConfigTime);
        }

        // 取SP中的时间与内存缓存时间中较大的一个
        if (latestUpdateTime < lastLoadConfigTime) {
            latestUpdateTime = lastLoadConfigTime;
        }

        Logger.INSTANCE.d(TAG, "getLastLoadConfigTime, latestUpdateTime: " + latestUpdateTime
                + ", lastLoadConfigTime: " + lastLoadConfigTime);

        return latestUpdateTime;
    }

    /**
     * The checksum has no in-memory copy, so this returns "" when the preferences are unavailable
     * or no value is stored, and never null.
     */
    @Override
    public String getLastMD5Code() {
        String code = null;
        SharedPreferences sharedPreferences = getSharedPreferences();
        if (sharedPreferences != null) {
            code = sharedPreferences.getString("config_latest_md5_code", null);
        }
        return code == null ? "" : code;
    }

    /**
     * A stored value wins over the in-memory one. The field only serves as the default, and it is
     * "" until saveLastUserID() is called.
     */
    @Override
    public String getLastUserID() {
        String userID = lastUserID;
        SharedPreferences sharedPreferences = getSharedPreferences();
        if (sharedPreferences != null) {
            userID = sharedPreferences.getString("config_last_user_id", lastUserID);
        }
        Logger.INSTANCE.i(TAG, "get last user id [" + userID + "]");
        return userID;
    }

    /**
     * A stored value wins, and the field is the fallback. Because saveNextTime() filters its
     * input, either source holds 0 or a value within the 7-day cap.
     */
    @Override
    public long getNextTimeInMs() {
        long nextTime = nextTimeInMs;
        SharedPreferences sharedPreferences = getSharedPreferences();
        if (sharedPreferences != null) {
            nextTime = sharedPreferences.getLong("config_next_time", nextTimeInMs);
        }
        return nextTime;
    }

    @Override
    public void markLoadConfig() {
        // The time is set in memory before the write, so getLastLoadConfigTime() still sees it
        // when the preferences are unavailable.
        lastLoadConfigTime = System.currentTimeMillis();
        SharedPreferences.Editor editor = getEditor();
        if (editor != null) {
            editor.putLong("config_latest_update_time", lastLoadConfigTime);
            editor.commit();
        }

        Logger.INSTANCE.i(TAG, "markLoadConfig in " + lastLoadConfigTime);
    }

    /**
     * Returns null when the preferences are unavailable, no config is stored, or the stored text
     * is not valid JSON. A parse failure is logged and is not rethrown.
     */
    @Override
    public JSONObject readConfig() {
        String content = null;
        SharedPreferences sharedPreferences = getSharedPreferences();
        if (sharedPreferences != null) {
            content = sharedPreferences.getString("rmonitor_config_data", null);
        }

        JSONObject config = null;
        if (content != null) {
            try {
                config = new JSONObject(content);
            } catch (JSONException e) {
                Logger.INSTANCE.e(TAG, "readConfig, content: " + content, e.getMessage());
            }
        }
        return config;
    }

    /**
     * Returns false for null content or when there is no editor. Otherwise it returns true after
     * commit() without checking commit()'s result.
     */
    @Override
    public boolean saveConfig(JSONObject content) {
        String configValue = content != null ? content.toString() : null;
        if (configValue == null) {
            Logger.INSTANCE.i(TAG, "saveConfig fail for content is null.");
            return false;
        }

        SharedPreferences.Editor editor = getEditor();
        if (editor == null) {
            Logger.INSTANCE.i(TAG, "saveConfig fail for editor is null.");
            return false;
        }

        editor.putString("rmonitor_config_data", configValue);
        editor.commit();
        Logger.INSTANCE.i(TAG, "saveConfig in " + System.currentTimeMillis());
        return true;
    }

    @Override
    public void saveLastUserID(String userID) {
        // The in-memory copy is set first so getLastUserID() can fall back to it without
        // preferences.
        lastUserID = userID;
        SharedPreferences sharedPreferences = getSharedPreferences();
        if (sharedPreferences != null) {
            sharedPreferences.edit().putString("config_last_user_id", userID).commit();
        }
        Logger.INSTANCE.i(TAG, "save last user id [" + userID + "]");
    }

    @Override
    public void saveMD5Code(String md5Code) {
        // Null is stored as "", which matches the empty default that getLastMD5Code() returns.
        if (md5Code == null) {
            md5Code = "";
        }
        SharedPreferences sharedPreferences = getSharedPreferences();
        if (sharedPreferences != null) {
            sharedPreferences.edit().putString("config_latest_md5_code", md5Code).commit();
        }
    }

    @Override
    public void saveNextTime(long nextTime) {

        // Out-of-range values leave both the field and the stored value unchanged. For example, 8
        // days (691,200,000 ms) is ignored, while 0 is accepted.
        if (nextTime < 0 || nextTime > MAX_NEXT_TIME_IN_MS) {
            return;
        }

        this.nextTimeInMs = nextTime;
        SharedPreferences sharedPreferences = getSharedPreferences();
        if (sharedPreferences != null) {
            sharedPreferences.edit().putLong("config_next_time", nextTime).commit();
        }
    }
}
