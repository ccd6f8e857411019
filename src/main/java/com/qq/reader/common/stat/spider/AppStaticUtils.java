/*
 * Wraps a single key and value in a JSON object and returns its text.
 */
package com.qq.reader.common.stat.spider;

import com.qq.reader.component.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class AppStaticUtils {

    public static String buildX5Json(String key, String value) {
        JSONObject jsonObject = new JSONObject();
        try {
            // For example ("k", "v") gives {"k":"v"}. If put throws JSONException, a warning is
            // logged and the object's text as it stands, such as {}, is returned.
            jsonObject.put(key, value);
        } catch (JSONException e) {
            Logger.w("AppStaticUtils", "buildX5Json failed.");
        }
        return jsonObject.toString();
    }
}
