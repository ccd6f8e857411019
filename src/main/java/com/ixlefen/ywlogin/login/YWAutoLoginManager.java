/*
 * Drives carrier one-tap phone login and phone binding, with no UI, through the OneLoginHelper SDK
 * and a backend server. Each flow runs in a fixed order: phoneCanAutoLogin checks the settings and
 * then reuses or fetches a pre-login result and caches it; requestToken then yields an
 * IOperatorLogin; finally a background POST sends that result's token, access code and auth code
 * to the server. The steps are chained by anonymous DefaultYWCallback subclasses, which forward
 * success or error to the caller's callback and log tracking events. The singleton shares
 * settingModel, preLoginCache and the SDK-init flag across all calls, and init must run first, or
 * else phoneCanAutoLogin and the two flows built on it report -20012.
 */
package com.ixlefen.ywlogin.login;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import app.parser.LoginResultParser;
import app.executor.HttpHelper;
import app.executor.HttpResult;
import app.executor.ExecutorPool;

import com.geetest.onelogin.OneLoginHelper;
import com.geetest.onelogin.listener.AbstractOneLoginListener;
import com.ixlefen.ywlogin.Urls;
import com.ixlefen.ywlogin.YWLoginApplication;
import com.ixlefen.ywlogin.callbacks.DefaultYWCallback;
import com.ixlefen.ywlogin.model.IOperatorLogin;
import com.ixlefen.ywlogin.model.IOperatorPreLogin;
import com.ixlefen.ywlogin.model.YWLoginSettingModel;
import com.ixlefen.ywlogin.model.YWLoginUserModel;
import com.ixlefen.ywlogin.mta.YWLoginMtaUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应用免密登录
 */
public class YWAutoLoginManager {
    /**
     * Used both as the log tag and as the tag given to the SDK's own logger.
     */
    private final static String TAG = "YWAutoLoginManager";

    /**
     * Set to true before OneLoginHelper.init is called, so later initSDK calls skip the init;
     * nothing resets it.
     */
    private volatile boolean isSDKInit = false;
    /**
     * 缓存预获取手机号对象
     */
    private volatile IOperatorPreLogin preLoginCache;

    /**
     * 缓存设置
     */
    private volatile YWLoginSettingModel settingModel;

    /**
     * These are the values getOperatorType returns, mapped from the SDK's operatorType strings
     * "1", "2" and "3"; any other string gives TYPE_UNKNOWN.
     */
    private static final int TYPE_UNKNOWN = 0;
    private static final int TYPE_MOBILE = 1;
    private static final int TYPE_UNICOM = 2;
    private static final int TYPE_TELECOM = 3;

    /**
     * INSTANCE is created when this holder class is first loaded, which the JVM does once, and
     * thread-safely, the first time getInstance is called.
     */
    public static class InstanceHolder {
        public static final YWAutoLoginManager INSTANCE = new YWAutoLoginManager();

        public static YWAutoLoginManager get() {
            return INSTANCE;
        }
    }

    public static YWAutoLoginManager getInstance() {
        return InstanceHolder.get();
    }

    /**
     * The constructor is private, so the holder's INSTANCE is the only instance.
     */
    private YWAutoLoginManager() {

    }

    /**
     * If YWLoginApplication has no instance, the call is ignored and settingModel keeps its
     * previous value, which may be null.
     */
    public void init(YWLoginSettingModel settingModel) {
        if (YWLoginApplication.getInstance() == null) {
            return;
        }
        this.settingModel = settingModel;
    }

    public YWLoginSettingModel getSettingModel() {
        return settingModel;
    }

    /**
     * 手动清除预取号缓存
     */
    public void clearPreGetTokenResultCache() {
        // This clears both the local cache and the SDK's own cache, so isPreGetTokenResultValid
        // returns false and the next phoneCanAutoLogin fetches a fresh result.
        preLoginCache = null;
        OneLoginHelper.with().deletePreResultCache();
    }


    /**
     * 手机号码自动绑定
     *
     * @param activity
     * @param ywguid
     * @param ywkey
     * @param callBack
     */
    public void phoneAutoBindWithoutUI(final Activity activity,
                                       final String ywguid, final String ywkey,
                                       final DefaultYWCallback callBack) {
        // If activity or callBack is null, the method returns without calling back at all.
        if (activity != null && callBack != null) {
            // The pre-login check runs first; only when it reports support do the token request
            // and the bind POST follow.
            phoneCanAutoLogin(activity, new DefaultYWCallback() {
                @Override
                public void onPhoneCanAutoLogin() {
                    super.onPhoneCanAutoLogin();
                    phoneAutoBindAfterPreLoginWithoutUI(ywguid, ywkey, callBack);
                }

                @Override
                public void onError(int code, String errorMsg) {
                    super.onError(code, errorMsg);
                    // Pre-login failures reach the caller's callback unchanged and are then logged
                    // as a binding pre-login failure.
                    callBack.onError(code, errorMsg);
                    YWLoginMtaUtil.onTrigger("onekey_binding_prelogin", "3", code, "一键绑定预取号失败");
                }
            });
        }
    }


    /**
     * 自动登录 免密码登录
     *
     * @param activity
     * @param callBack
     */
    public void phoneAutoLoginWithoutUI(Activity activity, DefaultYWCallback callBack) {
        // This mirrors phoneAutoBindWithoutUI, except no account keys are passed and the last step
        // is a login POST rather than a bind POST.
        if (activity != null && callBack != null) {
            phoneCanAutoLogin(activity, new DefaultYWCallback() {
                @Override
                public void onPhoneCanAutoLogin() {
                    super.onPhoneCanAutoLogin();
                    phoneAutoLoginAfterPreLoginWithoutUI(callBack);
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    super.onError(errorCode, errorMsg);
                    callBack.onError(errorCode, errorMsg);
                    YWLoginMtaUtil.onTrigger("onekey_login_prelogin", "3", errorCode, "一键登录预取号失败");
                }
            });
        }
    }


    /**
     * 是否可以自动登录
     *
     * @param activity
     * @param callBack
     */
    public void phoneCanAutoLogin(final Activity activity, final DefaultYWCallback callBack) {
        // These tracking events fire before the null check, so they are logged even when the call
        // then returns without any callback.
        YWLoginMtaUtil.onImpression("UnicomLoginActivity", "手机登录", "是否可以一键登录触发");
        YWLoginMtaUtil.onTrigger("onekey_login_binding_support", "1", "是否支持一键登录/绑定 触达");

        if (activity == null || callBack == null) {
            return;
        }

        // -20012 is the code for every configuration-based refusal in this class, whether the
        // settings are missing or the server has disabled the feature.
        if (YWLoginApplication.getInstance() == null || settingModel == null) {
            callBack.onError(-20012, "登录SDK初始化失败");
            onPhoneCanAutoLoginMta(false, -20012);
            return;
        }

        // 预取号缓存仍有效时直接使用缓存
        if (isPreGetTokenResultValid()) {
            // isCheckConfig checks the cached result against the current settings to decide
            // whether this operator may be used; the cache is kept in either case.
            if (preLoginCache.isCheckConfig(settingModel)) {
                callBack.onPhoneCanAutoLogin();
                callBack.onPhoneCanAutoLogin(preLoginCache);
                onPhoneCanAutoLoginMta(true, 0);
            } else {
                callBack.onError(-20012, "服务器配置关闭此类型运营商免密登录能力");
                onPhoneCanAutoLoginMta(false, -20012);
            }
            return;
        }

        // Only a phoneloginSdk value of 4 enables the OneLogin path; any other value is refused
        // with -20012.
        if (settingModel.phoneloginSdk == 4) {
            // The SDK has to be initialised before preGetToken runs; initSDK does nothing after
            // its first successful run.
            initSDK();
            preLogin(new DefaultYWCallback() {
                @Override
                public void onOperatorPreLogin(@NonNull IOperatorPreLogin result) {
                    super.onOperatorPreLogin(result);
                    // The result is cached before the config check, so a result that isCheckConfig
                    // rejects is still found by later calls for as long as the SDK reports it
                    // valid.
                    preLoginCache = result;
                    if (preLoginCache.isCheckConfig(settingModel)) {
                        callBack.onPhoneCanAutoLogin();
                        callBack.onPhoneCanAutoLogin(result);
                        onPhoneCanAutoLoginMta(true, 0);
                    } else {
                        callBack.onError(-20012, "服务器配置关闭此类型运营商免密登录能力");
                        onPhoneCanAutoLoginMta(false, -20012);
                    }
                }

                @Override
                public void onError(int code, String errorMsg) {
                    super.onError(code, errorMsg);
                    // A failed pre-login clears both caches, so the next call starts from scratch
                    // instead of reusing a stale result.
                    clearPreGetTokenResultCache();
                    callBack.onError(code, errorMsg);
                    onPhoneCanAutoLoginMta(false, code);
                }
            });
        } else {
            callBack.onError(-20012, "服务器配置关闭运营商免密登录能力");
            onPhoneCanAutoLoginMta(false, -20012);
        }
    }

    /**
     * Logs the support outcome: "2" for success, passed with error code 0, or "3" with the failing
     * code.
     */
    private void onPhoneCanAutoLoginMta(boolean success, long errorCode) {
        YWLoginMtaUtil.onTrigger("onekey_login_binding_support", success ? "2" : "3", errorCode, success ? "支持一键登录/绑定" : "不支持一键登录/绑定");
    }

    /**
     * 获取当前网络的运营商类型
     *
     * @return
     */
    public int getOperatorType(final Context context) {
        // The value defaults to empty, so a null network info or a missing key falls through to
        // TYPE_UNKNOWN; for example, operatorType "2" returns TYPE_UNICOM, which is 2.
        String operatorType = "";
        JSONObject networkInfo = OneLoginHelper.with().getCurrentNetworkInfo(context);
        if (networkInfo != null) {
            operatorType = networkInfo.optString("operatorType", "");
        }

        switch (operatorType) {
            case "1":
                return TYPE_MOBILE;
            case "2":
                return TYPE_UNICOM;
            case "3":
                return TYPE_TELECOM;
            default:
                return TYPE_UNKNOWN;
        }

    }

    /**
     * 是否预取号成功
     *
     * @return
     */
    public boolean isPreGetTokenResultValid() {
        // Both conditions must hold: the local cache is set and the SDK still considers its own
        // pre-login result valid.
        return preLoginCache != null && OneLoginHelper.with().isPreGetTokenResultValidate();
    }

    private void initSDK() {
        // Without settings there is no app id, so init is skipped and isSDKInit stays false.
        if (settingModel == null) {
            return;
        }
        if (settingModel.phoneloginSdk == 4 && !isSDKInit) {
            isSDKInit = true;
            Log.d(TAG, "SDK初始化...");
            // SDK logging is switched off, and the SDK is initialised with the application
            // instance and the app id taken from the settings.
            OneLoginHelper.with()
                    .setLogEnable(false, TAG)
                    .init(YWLoginApplication.getInstance(),
                            settingModel.phoneloginSdkAppId);
        }
    }


    /**
     * 自动绑定登录前预取号，在预取号接口回调后，调用此函数完成手机号自动绑定
     */
    private void phoneAutoBindAfterPreLoginWithoutUI(final String ywguid, final String ywkey,
                                                     @NonNull final DefaultYWCallback callBack) {
        // settingModel is read here without a null check; this method runs only after
        // phoneCanAutoLogin has passed its own null check.
        if (settingModel.phoneloginSdk == 4) {
            // 调用联通sdk获取token
            oneLoginWithoutUI(new DefaultYWCallback() {
                @Override
                public void onOperatorLogin(@NonNull IOperatorLogin result) {
                    super.onOperatorLogin(result);
                    // getSDKType returns phoneloginSdk, which is 4 on this path, and it is sent as
                    // phonesdktype.
                    phoneAutoBind(ywguid, ywkey, getSDKType(), result, new DefaultYWCallback() {
                        @Override
                        public void onPhoneAutoBind() {
                            super.onPhoneAutoBind();
                            // 一键绑定成功,清除预取号缓存
                            clearPreGetTokenResultCache();
                            callBack.onPhoneAutoBind();
                            YWLoginMtaUtil.onTrigger("onekey_binding", "2", "一键绑定成功");
                        }

                        @Override
                        public void onError(int code, String errorMsg) {
                            super.onError(code, errorMsg);
                            // 向后台发起自动绑定请求失败,清除预取号缓存
                            clearPreGetTokenResultCache();
                            callBack.onError(code, errorMsg);
                            YWLoginMtaUtil.onTrigger("onekey_binding_getUserData", "3", code, "向后台发起一键绑定请求失败并回调给接入侧");
                        }
                    });
                }

                @Override
                public void onError(int code, String errorMsg) {
                    super.onError(code, errorMsg);
                    // A token failure is forwarded without clearing the pre-login cache, unlike
                    // the backend failures handled above.
                    callBack.onError(code, errorMsg);
                    YWLoginMtaUtil.onTrigger("onekey_binding_getToken", "3", code, "调用联通sdk获取token失败");
                }
            });
        } else {
            callBack.onError(-20012, "服务器配置关闭运营商免密登录能力");
        }
    }

    /**
     * 自动登录前预取号，在预取号接口回调后，调用此函数完成手机号自动登陆
     */
    private void phoneAutoLoginAfterPreLoginWithoutUI(@NonNull final DefaultYWCallback callBack) {
        // This is the same chain as the bind flow, but without the account keys, and its success
        // is reported through onPhoneAutoLogin with the parsed user model.
        if (settingModel.phoneloginSdk == 4) {
            // 调用联通sdk获取token
            oneLoginWithoutUI(new DefaultYWCallback() {
                @Override
                public void onOperatorLogin(@NonNull IOperatorLogin result) {
                    super.onOperatorLogin(result);

                    phoneAutoLogin(getSDKType(), result, new DefaultYWCallback() {
                        @Override
                        public void onPhoneAutoLogin(YWLoginUserModel userModel) {
                            super.onPhoneAutoLogin(userModel);
                            // 一键登录成功,清除预取号缓存
                            clearPreGetTokenResultCache();
                            callBack.onPhoneAutoLogin(userModel);
                            YWLoginMtaUtil.onTrigger("onekey_login", "2", "一键登录成功");
                        }

                        @Override
                        public void onError(int code, String errorMsg) {
                            super.onError(code, errorMsg);
                            // 向后台发起自动登录请求失败,清除预取号缓存
                            clearPreGetTokenResultCache();
                            callBack.onError(code, errorMsg);
                            YWLoginMtaUtil.onTrigger("onekey_login_getUserData", "3", code, "向后台发起一键登录请求失败并回调给接入侧");
                        }
                    });
                }

                @Override
                public void onError(int code, String errorMsg) {
                    super.onError(code, errorMsg);
                    callBack.onError(code, errorMsg);
                    YWLoginMtaUtil.onTrigger("onekey_login_getToken", "3", code, "调用联通sdk获取token失败");
                }
            });
        } else {
            callBack.onError(-20012, "服务器配置关闭运营商免密登录能力");
        }
    }

    /**
     * The Handler is bound to the main looper and passed to LoginResultParser together with the
     * callback.
     */
    private void preLogin(@NonNull final DefaultYWCallback callBack) {
        // 创建自己的handler
        final Handler handler = new Handler(Looper.getMainLooper());
        OneLoginHelper.with().preGetToken("", new AbstractOneLoginListener() {
            @Override
            public void onResult(JSONObject pJsObj) {
                LoginResultParser.parsePreLogin(pJsObj, handler, callBack);
            }
        });
    }

    /**
     * 查询手机号绑定的用户
     */
    private void queryBindUserAutoAfterPreLoginWithoutUI(final String ywguid, final String ywkey,
                                                         @NonNull final DefaultYWCallback callBack) {
        // This is the same chain as the bind flow, but the backend call asks which users are bound
        // to the phone number; both its success and its backend failure clear the pre-login cache.
        if (settingModel.phoneloginSdk == 4) {


            // 调用联通sdk获取token
            oneLoginWithoutUI(new DefaultYWCallback() {
                @Override
                public void onOperatorLogin(@NonNull IOperatorLogin result) {
                    super.onOperatorLogin(result);
                    queryBindUserAuto(ywguid, ywkey, getSDKType(), result, new DefaultYWCallback() {
                        @Override
                        public void onQueryBindUserAuto(String countryCode, @NonNull JSONArray userList) {
                            super.onQueryBindUserAuto(countryCode, userList);
                            // 查询绑定用户成功,清除预取号缓存
                            clearPreGetTokenResultCache();
                            callBack.onQueryBindUserAuto(countryCode, userList);
                        }

                        @Override
                        public void onError(int code, String errorMsg) {
                            super.onError(code, errorMsg);
                            // 向后台发起查询请求失败,清除预取号缓存
                            clearPreGetTokenResultCache();
                            callBack.onError(code, errorMsg);
                        }
                    });
                }

                @Override
                public void onError(int code, String errorMsg) {
                    super.onError(code, errorMsg);

                    callBack.onError(code, errorMsg);
                }
            });
        } else {
            callBack.onError(-20012, "服务器配置关闭运营商免密登录能力");
        }
    }


    /**
     * The parameter names here are camel case, such as phoneSdkType and phoneAccessToken, unlike
     * the lowercase names the login and bind requests use.
     */
    private void queryBindUserAuto(final String ywguid, final String ywkey,
                                   final int sdktype, @NonNull final IOperatorLogin operatorLoginResult,
                                   final DefaultYWCallback callBack) {
        final Handler handler = new Handler(Looper.getMainLooper());
        ExecutorPool.getPool(0).submit(new Runnable() {
            @Override
            public void run() {
                // Starts from YWLoginManager's default parameters, then adds the account keys and
                // the operator result's fields.
                ContentValues values = YWLoginManager.getInstance().getDefaultParameters();
                values.put("ywguid", ywguid);
                values.put("ywkey", ywkey);
                values.put("phoneSdkType", Integer.valueOf(sdktype));
                values.put("phoneType", Integer.valueOf(operatorLoginResult.getOperatorType()));
                values.put("phoneAccessToken", operatorLoginResult.getToken());
                values.put("accessCode", operatorLoginResult.getAccessCode());
                values.put("authCode", operatorLoginResult.getAuthCode());
                HttpResult httpResult = new HttpHelper().post(Urls.getQueryBindUserAutoUrl(), values);
                LoginResultParser.parseQueryBindUserAuto(httpResult, handler, callBack);
            }
        });
    }

    /**
     * 调用一键登录sdk获取token
     */
    private void oneLoginWithoutUI(@NonNull final DefaultYWCallback callBack) {
        final Handler handler = new Handler(Looper.getMainLooper());
        // Callers override onOperatorLogin and onError to receive the token result once the parser
        // has handled the SDK's JSON.
        OneLoginHelper.with().requestToken(new AbstractOneLoginListener() {
            @Override
            public void onResult(JSONObject pObj) {
                LoginResultParser.parseOneLoginToken(pObj, handler, callBack);
            }
        });
    }

    /**
     * Returns -1 when there are no settings; in the flows here settingModel is already set, so
     * phoneloginSdk is the value that is sent.
     */
    private int getSDKType() {
        if (settingModel == null) {
            return -1;
        }

        return settingModel.phoneloginSdk;
    }

    /**
     * The blocking POST runs on executor pool 0, away from the caller's thread, and the
     * main-looper handler is built beforehand so the parser can use it from the worker.
     */
    private void phoneAutoLogin(final int sdktype, @NonNull final IOperatorLogin operatorLoginResult,
                                final DefaultYWCallback callBack) {
        final Handler handler = new Handler(Looper.getMainLooper());
        ExecutorPool.getPool(0).submit(new Runnable() {
            @Override
            public void run() {
                ContentValues values = YWLoginManager.getInstance().getDefaultParameters();
                values.put("phonesdktype", Integer.valueOf(sdktype));
                values.put("phonetype", Integer.valueOf(operatorLoginResult.getOperatorType()));
                values.put("token", operatorLoginResult.getToken());
                values.put("accesscode", operatorLoginResult.getAccessCode());
                values.put("authcode", operatorLoginResult.getAuthCode());
                HttpResult httpResult = new HttpHelper().post(Urls.getPhoneAutoLoginUrl(), values);
                LoginResultParser.parsePhoneAutoLogin(httpResult, handler, callBack);
            }
        });
    }

    /**
     * Sends the same operator fields as phoneAutoLogin, plus ywguid and ywkey to name the account
     * the phone number is bound to.
     */
    private void phoneAutoBind(final String ywguid, final String ywkey,
                               final int sdktype, @NonNull final IOperatorLogin operatorLoginResult,
                               final DefaultYWCallback callBack) {

        final Handler handler = new Handler(Looper.getMainLooper());
        ExecutorPool.getPool(0).submit(new Runnable() {
            @Override
            public void run() {
                ContentValues values = YWLoginManager.getInstance().getDefaultParameters();
                values.put("ywguid", ywguid);
                values.put("ywkey", ywkey);
                values.put("phonesdktype", Integer.valueOf(sdktype));
                values.put("phonetype", Integer.valueOf(operatorLoginResult.getOperatorType()));
                values.put("token", operatorLoginResult.getToken());
                values.put("accesscode", operatorLoginResult.getAccessCode());
                values.put("authcode", operatorLoginResult.getAuthCode());
                HttpResult httpResult = new HttpHelper().post(Urls.getPhoneAutoBindUrl(), values);
                LoginResultParser.parsePhoneAutoBind(httpResult, handler, callBack);
            }
        });
    }


}
