// Stand-in for the carrier one-tap login SDK (Geetest OneLogin), a sign-in service that can't be had here: there is no carrier
// gateway, so pre-fetch and token requests answer with a failure and never sign anyone in.
package com.geetest.onelogin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.geetest.onelogin.listener.AbstractOneLoginListener;

import org.json.JSONException;
import org.json.JSONObject;

public class OneLoginHelper {
    private static final OneLoginHelper INSTANCE = new OneLoginHelper();
    private String appId;

    public static OneLoginHelper with() {
        return INSTANCE;
    }

    /**
     * The flag and tag are ignored and nothing is logged, whereas the real SDK turns its own debug
     * logging on with them.
     */
    public OneLoginHelper setLogEnable(boolean enable, String tag) {
        return this;
    }

    public OneLoginHelper init(Context context, String appId) {
        this.appId = appId;
        return this;
    }

    public void preGetToken(String number, AbstractOneLoginListener listener) {
        listener.onResult(failure("pre get token: no carrier gateway"));
    }

    public void requestToken(AbstractOneLoginListener listener) {
        listener.onResult(failure("request token: no carrier gateway"));
    }

    /**
     * Always false here, because no pre-fetch ever succeeds; the real SDK answers true while a
     * cached pre-fetch result is still valid.
     */
    public boolean isPreGetTokenResultValidate() {
        return false;
    }

    public void deletePreResultCache() {
    }

    public JSONObject getCurrentNetworkInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo active = manager == null ? null : manager.getActiveNetworkInfo();
            info.put("network", active == null ? "none" : active.getTypeName());
        } catch (JSONException ignored) {
        }
        return info;
    }

    private JSONObject failure(String msg) {
        JSONObject result = new JSONObject();
        try {
            result.put("status", 500).put("errorCode", "-20200").put("msg", msg).put("app_id", appId);
        } catch (JSONException ignored) {
        }
        return result;
    }
}
