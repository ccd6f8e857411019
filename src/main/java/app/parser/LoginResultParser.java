/*
 * Converts carrier one-tap SDK results and the account server's HTTP answers into
 * DefaultYWCallback calls, each posted through the given handler so the callback runs on that
 * handler's thread. The two carrier parsers wrap the JSON in a model and branch on status 200. The
 * three server parsers first pass the HttpResult through answer, which posts the error and returns
 * null for a failed request, an unparsable body or a nonzero code, so they act only on a non-null
 * answer. parsePhoneAutoLogin stores the login status before posting.
 */
package app.parser;

import android.os.Handler;

import com.ixlefen.ywlogin.callbacks.DefaultYWCallback;
import com.ixlefen.ywlogin.login.YWLoginManager;
import com.ixlefen.ywlogin.model.YWLoginUserModel;
import com.ixlefen.ywlogin.model.YWOneLoginModel;
import com.ixlefen.ywlogin.model.YWPreLoginModel;

import org.json.JSONArray;
import org.json.JSONObject;

import app.executor.HttpResult;

/**
 * Turns carrier one-tap results (from the one-login SDK, status 200 = success) and the account
 * server's answers to them ({code, message, ...}, code 0 = success) into callback calls on the
 * handler's thread.
 */
public class LoginResultParser {

    public static void parsePreLogin(JSONObject result, Handler handler, final DefaultYWCallback callback) {
        // A null result becomes an empty object, so the model is still built and its status, not a
        // NullPointerException, picks the branch.
        final YWPreLoginModel model = new YWPreLoginModel(result == null ? new JSONObject() : result);
        if (model.status == 200) {
            handler.post(() -> callback.onOperatorPreLogin(model));
        } else {
            handler.post(() -> callback.onError(model.status, model.resultMsg));
        }
    }

    public static void parseOneLoginToken(JSONObject result, Handler handler, final DefaultYWCallback callback) {
        final YWOneLoginModel model = new YWOneLoginModel(result == null ? new JSONObject() : result);
        if (model.status == 200) {
            handler.post(() -> callback.onOperatorLogin(model));
        } else {
            handler.post(() -> callback.onError(model.status, model.resultMsg));
        }
    }

    public static void parseQueryBindUserAuto(HttpResult result, Handler handler, final DefaultYWCallback callback) {
        final JSONObject json = answer(result, handler, callback);
        if (json != null) {
            final JSONArray users = json.optJSONArray("userList");
            // A missing userList is passed on as an empty array, so the callback never receives
            // null for it.
            handler.post(() -> callback.onQueryBindUserAuto(json.optString("countryCode"),
                    users == null ? new JSONArray() : users));
        }
    }

    public static void parsePhoneAutoLogin(HttpResult result, Handler handler, final DefaultYWCallback callback) {
        final JSONObject json = answer(result, handler, callback);
        if (json != null) {
            // Saved on the calling thread before the callback is posted, so the login status is
            // already stored when onPhoneAutoLogin runs.
            YWLoginManager.getInstance().saveLoginStatus(json);
            handler.post(() -> callback.onPhoneAutoLogin(new YWLoginUserModel(json)));
        }
    }

    public static void parsePhoneAutoBind(HttpResult result, Handler handler, final DefaultYWCallback callback) {
        if (answer(result, handler, callback) != null) {
            handler.post(callback::onPhoneAutoBind);
        }
    }

    /**
     * The answer when its code is 0; otherwise the error is posted to the callback and null is
     * returned.
     */
    private static JSONObject answer(HttpResult result, Handler handler, final DefaultYWCallback callback) {
        // A null result, a non-OK result and a null from parseJson all end in the same network
        // error with code -20001.
        final JSONObject json = result == null || !result.isOk() ? null : result.parseJson();
        if (json == null) {
            handler.post(() -> callback.onError(-20001, "网络异常，请稍后重试"));
            return null;
        }
        // A missing code reads as -1, so an answer without one counts as an error; e.g.
        // {"message":"x"} posts onError(-1, "x").
        final int code = json.optInt("code", -1);
        if (code != 0) {
            handler.post(() -> callback.onError(code, json.optString("message")));
            return null;
        }
        return json;
    }
}
