/*
 * Turns the server's answer to a score order into exactly one callback call. A missing, failed or
 * non-JSON response becomes onError with the HTTP code. A JSON code of 0 becomes onSuccess with
 * the data object as text, and any other code becomes onError with the server's message. On the
 * JSON path, the code is also written into the caller's map.
 */
package com.ixlefen.pay.core.utils;

import android.content.Context;

import com.ixlefen.pay.core.PaySimpleCallback;
import com.ixlefen.pay.core.PayCode;
import com.ixlefen.pay.core.network.HttpResp;

import java.util.Map;

/**
 * Pay-later (score) orders: hands the server's answer for the bound context to the caller.
 */
public class WXScorePayManager {
    private static final WXScorePayManager INSTANCE = new WXScorePayManager();
    private Context context;

    public static WXScorePayManager getInstance() {
        return INSTANCE;
    }

    public void bind(Context context) {
        // Keeps the application context rather than the one passed in, so a passed Activity is not
        // held.
        this.context = context.getApplicationContext();
    }

    public void accept(HttpResp resp, PaySimpleCallback callback, Map<String, String> tempMap) {
        if (resp == null || !resp.isSuccess() || !resp.isJson()) {
            // A null response is reported with code -3.
            int code = resp == null ? -3 : resp.getCode();
            callback.onError(code, PayCode.getErrorMsg(code, resp == null ? null : resp.getErrorMessage()));
            return;
        }
        // optInt gives 0 when "code" is absent, so a JSON body with no code counts as success.
        int code = resp.getJson().optInt("code");
        // The map is written only on the JSON path; earlier failures leave it untouched.
        tempMap.put("code", String.valueOf(code));
        if (code == 0) {
            // A missing data object reaches onSuccess as the string "null", through
            // String.valueOf.
            callback.onSuccess(String.valueOf(resp.getJson().optJSONObject("data")));
        } else {
            callback.onError(code, PayCode.getErrorMsg(code, resp.getJson().optString("msg")));
        }
    }
}
