// Stands for the maker's login SDK result dispatcher (sdk.login.core.dispatch.LoginResultDispatcher): reads the
// sign-in service's {code, message, ...} answers and calls the matching YWCallBack method on the handler's thread.
package sdk.login.core.dispatch;

import android.content.Context;
import android.os.Handler;

import com.ixlefen.ywlogin.callbacks.DefaultYWCallback;
import com.ixlefen.ywlogin.login.YWCallBack;
import com.ixlefen.ywlogin.login.YWLoginManager;
import com.ixlefen.ywlogin.model.YWLoginSettingModel;
import com.ixlefen.ywlogin.model.YWTeenagerAgeModel;
import com.ixlefen.ywlogin.model.YWTeenagerStatusModel;
import com.ixlefen.ywlogin.verify.VerifyCallBackListener;

import org.json.JSONArray;
import org.json.JSONObject;

import app.executor.HttpResult;

public final class LoginResultDispatcher {
    private LoginResultDispatcher() {
    }

    private interface OnOk {
        void run(JSONObject json);
    }

    /** True when the answer has code 0; it is then kept in the result's json. Else the error is posted if asked. */
    public static boolean checkResult(HttpResult result, Handler handler, YWCallBack callback, boolean postError) {
        JSONObject json = result == null || !result.isOk() ? null : result.parseJson();
        if (json == null) {
            if (postError) {
                dispatchError(-20001, "网络异常，请稍后重试", handler, callback);
            }
            return false;
        }
        int code = json.optInt("code", -1);
        if (code != 0) {
            if (postError) {
                dispatchError(code, json.optString("message"), handler, callback);
            }
            return false;
        }
        result.setJson(json);
        return true;
    }

    private static void answer(HttpResult result, Handler handler, YWCallBack callback, OnOk ok) {
        if (checkResult(result, handler, callback, true)) {
            JSONObject json = result.getJson();
            handler.post(() -> ok.run(json));
        }
    }

    /** A sign-in answer carries the auto-login key, which the SDK keeps for the later token refresh. */
    private static void keepLogin(JSONObject json) {
        if (json.has("autoLoginSessionKey")) {
            YWLoginManager.getInstance().saveLoginStatus(json);
        }
    }

    public static void dispatchError(int code, String message, Handler handler, YWCallBack callback) {
        if (callback != null) {
            handler.post(() -> callback.onError(code, message));
        }
    }

    public static void dispatchLoginError(int code, String message, Handler handler, YWCallBack callback) {
        if (callback != null) {
            handler.post(() -> callback.onAutoCheckLoginStatus(code, message, null));
        }
    }

    public static void dispatchSimple(HttpResult result, Handler handler, YWCallBack callback) {
        answer(result, handler, callback, json -> {
            keepLogin(json);
            callback.onSuccess(json);
        });
    }

    public static void dispatchDefault(HttpResult result, Handler handler, DefaultYWCallback callback) {
        dispatchSimple(result, handler, callback);
    }

    public static void dispatchLogin(Context context, String userName, String pwd, HttpResult result, Handler handler,
                                     YWCallBack callback) {
        dispatchSimple(result, handler, callback);
    }

    public static void dispatchRegister(HttpResult result, Handler handler, YWCallBack callback) {
        dispatchSimple(result, handler, callback);
    }

    public static void dispatchLogout(HttpResult result, Handler handler, YWCallBack callback) {
        dispatchSimple(result, handler, callback);
    }

    public static void dispatchAccessToken(HttpResult result, Handler handler, DefaultYWCallback callback) {
        dispatchSimple(result, handler, callback);
    }

    public static void dispatchValidateCode(HttpResult result, Handler handler, YWCallBack callback) {
        dispatchSimple(result, handler, callback);
    }

    public static void dispatchSmsVerify(HttpResult result, Handler handler, YWCallBack callback,
                                         VerifyCallBackListener listener) {
        if (checkResult(result, handler, callback, true)) {
            JSONObject json = result.getJson();
            handler.post(() -> {
                keepLogin(json);
                callback.onSuccess(json);
            });
        } else if (listener != null) {
            handler.post(listener::onFail);
        }
    }

    public static void dispatchAutoLogin(long ywGuid, String ywKey, HttpResult result, Handler handler,
                                         YWCallBack callback) {
        JSONObject json = result == null || !result.isOk() ? null : result.parseJson();
        int code = json == null ? -20001 : json.optInt("code", -1);
        String message = json == null ? "网络异常，请稍后重试" : json.optString("message");
        if (code == 0) {
            keepLogin(json);
        }
        handler.post(() -> callback.onAutoCheckLoginStatus(code, message, json));
    }

    public static void dispatchSendPhoneCodeSuccess(JSONObject json, YWCallBack callback) {
        callback.onSendPhoneCode(json.optString("sessionKey"));
    }

    public static void dispatchPhoneArea(HttpResult result, Handler handler, YWCallBack callback) {
        answer(result, handler, callback, json -> {
            JSONArray data = json.optJSONArray("data");
            callback.onGetPhoneArea(data == null ? new JSONArray() : data);
        });
    }

    public static void dispatchPhoneIsBind(HttpResult result, Handler handler, YWCallBack callback) {
        answer(result, handler, callback, json -> callback.onPhoneIsBind(json.optBoolean("isBind")));
    }

    public static void dispatchPhoneBind(HttpResult result, Handler handler, YWCallBack callback) {
        answer(result, handler, callback, json -> callback.onPhoneBind());
    }

    public static void dispatchSafePhoneBind(HttpResult result, Handler handler, YWCallBack callback) {
        answer(result, handler, callback, json -> callback.onSafePhoneBind());
    }

    public static void dispatchSafePhoneBindAuto(HttpResult result, Handler handler, YWCallBack callback) {
        answer(result, handler, callback, json -> callback.onSafePhoneBindAuto());
    }

    public static void dispatchAccountCheck(HttpResult result, Handler handler, YWCallBack callback) {
        answer(result, handler, callback, json -> {
            JSONObject data = json.optJSONObject("data");
            callback.onCheckAccount(data != null && data.optInt("isExist") == 1);
        });
    }

    public static void dispatchBindUsers(HttpResult result, Handler handler, YWCallBack callback) {
        answer(result, handler, callback, json -> {
            JSONArray users = json.optJSONArray("userList");
            callback.onQueryBindUserByPhone(json.optString("countryCode"), users == null ? new JSONArray() : users);
        });
    }

    public static void dispatchReSendEmail(HttpResult result, Handler handler, YWCallBack callback) {
        answer(result, handler, callback, json -> callback.onReSendEmail(json.optString("email")));
    }

    public static void dispatchTeenager(HttpResult result, Handler handler, YWCallBack callback) {
        answer(result, handler, callback, json -> callback.onTeenagerStatus(new YWTeenagerStatusModel(json)));
    }

    public static void dispatchTeenageAge(HttpResult result, Handler handler, YWCallBack callback) {
        answer(result, handler, callback, json -> callback.onTeenageAge(new YWTeenagerAgeModel(json)));
    }

    public static void dispatchSettings(HttpResult result, Handler handler, DefaultYWCallback callback) {
        answer(result, handler, callback, json -> callback.onSetting(new YWLoginSettingModel(json)));
    }
}
