// Stand-in for the crash/APM SDK (Bugly/RMonitor), which can't be had here: the user fields a report would carry.
package com.tencent.bugly.common.meta;

import org.json.JSONException;
import org.json.JSONObject;

public class UserMeta {
    public String uin = "";
    public String appId = "";
    public String appVersion = "";

    public String toJSON() {
        try {
            return new JSONObject().put("uin", uin).put("p_id", appId).put("version", appVersion).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
