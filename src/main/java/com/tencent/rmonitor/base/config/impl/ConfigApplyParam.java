/*
 * Builds the JSON body for a config fetch request from the user meta, with the stored checksum and
 * a user id added. The setters and update() fill the fields, and getConfigApplyParam() reads them
 * when the request is made.
 */
package com.tencent.rmonitor.base.config.impl;

import android.text.TextUtils;

import com.tencent.bugly.common.meta.UserMeta;
import com.tencent.rmonitor.common.logger.Logger;

import org.json.JSONObject;

/**
 * 拉取配置请求的参数
 */
class ConfigApplyParam {
    // 请求配置协议的校验码
    private String lastMD5 = "";
    private UserMeta userMeta = null;
    private String url = "";
    // 上一次传入的用户唯一id
    private String lastUserID = "";

    /**
     * Returns an empty object when no user meta is set. It returns null if parsing
     * userMeta.toJSON() throws. It returns a partly filled object if a later step throws.
     */
    public JSONObject getConfigApplyParam() {
        if (userMeta == null) {
            return new JSONObject();
        }
        JSONObject param = null;
        try {
            param = new JSONObject(userMeta.toJSON());
            // 将p_id改名为pid，并删除userMeta自带的几个字段
            param.put("pid", param.get("p_id"));
            param.remove("p_id");
            param.remove("abfactor");
            param.remove("api_ver");
            param.remove("plugin_ver");
            param.remove("rdmuuid");
            // md5Code
            param.put("md5code", lastMD5);
            // user id(uin)
            param.put("uin", getUserID());
        } catch (Throwable e) {
            Logger.INSTANCE.exception("RMonitor_config", e);
        }
        return param;
    }

    public String getUrl() {
        return url;
    }

    /**
     * A non-empty uin from the user meta takes priority, so lastUserID is used only when there is
     * no meta or its uin is empty.
     */
    public String getUserID() {
        String result = lastUserID;
        if (userMeta != null) {
            if (!TextUtils.isEmpty(userMeta.uin)) {
                result = userMeta.uin;
            }
        }
        return result;
    }

    public void setLastMD5(String lastMD5) {
        this.lastMD5 = lastMD5 == null ? "" : lastMD5;
    }

    public void setLastUserID(String userID) {
        lastUserID = userID;
    }

    public void setUrl(String url) {
        this.url = url == null ? "" : url;
    }

    public void setUserMeta(UserMeta userMeta) {
        this.userMeta = userMeta;
    }

    /**
     * Copies url, userMeta and lastMD5 but not lastUserID, so a user id set through
     * setLastUserID() is kept. A null argument leaves everything unchanged.
     */
    public void update(ConfigApplyParam param) {
        if (param == null) {
            return;
        }

        this.url = param.url;
        this.userMeta = param.userMeta;
        this.lastMD5 = param.lastMD5;
    }
}
