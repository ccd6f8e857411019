/*
 * Base for login users that expose a key and a uin. parseUser returns the same user object when
 * the JSON holds a "data" object, and returns null when the user or that object is missing.
 */
package com.ixlefen.dreamer.login.client.api.model;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsLoginUser {

    public abstract String getLoginKey();

    public abstract String getLoginUin();

    public static AbsLoginUser parseUser(AbsLoginUser user, JSONObject jn) throws JSONException {
        if (user == null) {
            return null;
        }
        JSONObject data = jn.optJSONObject("data");
        if (data == null) {
            return null;
        }
        //充值信息等
        data.optJSONObject("recharge");
        return user;
    }
}
