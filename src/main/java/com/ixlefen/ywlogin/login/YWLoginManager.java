/*
 * Client-side front end for the login service: each request method queues a Runnable on
 * ExecutorPool.getPool(0), which builds parameters, posts them to an endpoint from Urls and hands
 * the HttpResult to a LoginResultDispatcher method with a Handler bound to the main looper. Some
 * methods first check their inputs on the calling thread and report -20001-style errors at once.
 * Most request bodies start from getDefaultParameters, a per-call copy of the shared
 * mDefaultParameters plus a fresh time-based signature over the stored imei and qimei.
 * setDefaultParameters supplies the context, the device identifiers and the app-level parameters
 * all of this reads. Auto-login state is persisted through LoginDataStore under keys shared by
 * saveLoginStatus and both autoCheckLoginStatus methods.
 */
package com.ixlefen.ywlogin.login;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import sdk.login.core.CryptoUtil;
import sdk.login.core.LoginDataStore;
import sdk.login.core.SignatureUtil;
import sdk.login.core.dispatch.LoginResultDispatcher;
import app.executor.ExecutorPool;
import app.executor.HttpHelper;
import app.executor.HttpResult;

import com.ixlefen.ywlogin.Urls;
import com.ixlefen.ywlogin.YWLoginCache;
import com.ixlefen.ywlogin.callbacks.DefaultYWCallback;
import com.ixlefen.ywlogin.model.YWLoginSettingModel;
import com.ixlefen.ywlogin.mta.YWLoginMtaUtil;
import com.ixlefen.ywlogin.verify.VerifyCallBackListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Used as a single shared instance through getInstance; the default parameters and device
 * identifiers live on that one object.
 */
public class YWLoginManager {

    private static YWLoginManager mInstance;
    private Context mContext;
    /**
     * Device identifiers held outside mDefaultParameters; setDefaultParameters and resetParameter
     * keep them out of the shared map, so they reach requests only inside the signed or encrypted
     * strings built below. Until set they are null, and string concatenation then writes "null"
     * into those strings.
     */
    private String imei;
    private String qimei;
    private String mPhone;
    private int mType;

    /**
     * App-level parameters copied into every getDefaultParameters result. That copy and
     * resetParameter's writes both lock on this instance.
     */
    public ContentValues mDefaultParameters = new ContentValues();

    /**
     * Language mode, simplified by default; changed only through setSimplified.
     */
    private boolean isSimplified = true;

    /**
     * Returns the shared instance, creating it on first use.
     */
    public static YWLoginManager getInstance() {
        if (mInstance == null) {
            mInstance = new YWLoginManager();
        }
        return mInstance;
    }

    private String getImei() {
        return imei;
    }

    private String getQimei() {
        return qimei;
    }

    /**
     * 发送短信验证码，需要滑块验证时验证通过后会再次请求
     * @param context
     * @param phone
     * @param type
     * @param needRegister
     * @param callBack
     */
    public void sendPhoneCode(Context context, String phone, final int type, final int needRegister, YWCallBack callBack) {
        // Marks this flow as started by a code send for tracking, then records the attempt.
        YWLoginMtaUtil.START_TYPE = YWLoginMtaUtil.StartType.SEND_PHONE_CODE;
        YWLoginMtaUtil.onTrigger("phone_sms_send", "1", "发送短信验证码触达");
        // First attempt: empty guid and key, and no session key, code or sig, so SendPhoneCodeTask
        // sends none of the optional fields.
        sendPhoneCode(context, "", "", phone, type, null, null, null, needRegister, callBack);
    }

    /**
     * 发送短信验证码，需要滑块验证时验证通过后会再次请求
     * @param context
     * @param guid
     * @param key
     * @param phone
     * @param type
     * @param needRegister
     * @param callBack
     */
    public void sendPhoneCode(Context context, String guid, String key, String phone, final int type, final int needRegister, YWCallBack callBack) {
        // Unlike the shorter overload, this one leaves START_TYPE unchanged and only records the
        // attempt.
        YWLoginMtaUtil.onTrigger("phone_sms_send", "1", "发送短信验证码触达");
        sendPhoneCode(context, guid, key, phone, type, null, null, null, needRegister, callBack);
    }

    /**
     * Common entry for both public overloads and for the captcha retry in SendPhoneCodeTask. That
     * retry passes the server's session key, the captcha randstr as code and the ticket as sig.
     */
    final void sendPhoneCode(Context context, String guid, String key, String phone, final int type, String sessionKey, String code, String sig, final int needRegister, final YWCallBack callback) {
        // Created here so the task can return results to the main looper from whichever pool
        // thread runs it.
        final Handler handler = new Handler(Looper.getMainLooper());

        ExecutorPool.getPool(0).submit(new SendPhoneCodeTask(this, guid, key, phone, type, sessionKey, code, sig, needRegister, handler, callback, context));
    }

    public void sendSafePhoneCode(final Activity activity, final String guid, final String key, final String mobile, final String country, final DefaultYWCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());

        // First attempt with an empty ticket and randstr. The SafePhoneCodeCallback wrapper
        // catches a send error, runs the captcha, then calls the overload below with the real
        // values.
        sendSafePhoneCode(guid, key, mobile, country, "", "", new SafePhoneCodeCallback(this, callback, activity, handler, guid, key, mobile, country));
    }

    /**
     * Package-private so the wrapper can repeat the request; each call makes its own main-looper
     * handler and one POST.
     */
    final void sendSafePhoneCode(final String ywguid, final String ywkey, final String mobile,
                                 final String country, final String ticket, final String randstr, final DefaultYWCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());

        ExecutorPool.getPool(0).submit(new Runnable() {
            @Override
            public void run() {
                ContentValues params = getDefaultParameters();
                params.put("ywguid", ywguid);
                params.put("ywkey", ywkey);

                params.put("mobile_phone_number", mobile);
                params.put("country", country);
                // Ticket and randstr are always sent, empty on the first attempt.
                params.put("ticket", ticket);
                params.put("randstr", randstr);

                final HttpHelper httpHelper = new HttpHelper();
                HttpResult httpResult = httpHelper.post(Urls.sendSafePhoneCodeUrl(), params);

                LoginResultDispatcher.dispatchDefault(httpResult, handler, callback);
            }
        });
    }

    /**
     * 账号密码登录
     *
     * @param activity
     * @param userName
     * @param pwd
     * @param callback
     */
    public void pwdLogin(final Activity activity, final String userName, final String pwd, final YWCallBack callback) {

        final Handler handler = new Handler(Looper.getMainLooper());
        // Both fields must be non-empty; otherwise the callback, if any, gets -20001 synchronously
        // on the calling thread and nothing is queued.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(pwd)) {
            ExecutorPool.getPool(0).submit(new Runnable() {
                @Override
                public void run() {

                    ContentValues params = getDefaultParameters();
                    try {
                        params.put("username", URLEncoder.encode(userName, "utf-8"));
                        // The password is encrypted with CryptoUtil and then URL-encoded; if an
                        // encoding call throws, the remaining fields of this block are skipped.
                        params.put("password", URLEncoder.encode(CryptoUtil.encrypt(pwd), "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    final HttpHelper httpHelper = new HttpHelper();

                    // The tracking start type is set on the worker thread just before the request
                    // goes out.
                    YWLoginMtaUtil.START_TYPE = YWLoginMtaUtil.StartType.PWD_LOGIN;
                    HttpResult httpResult = httpHelper.post(Urls.pwdLoginUrl(), params);

                    // This flow passes the plain username and password on to dispatchLogin with
                    // the result.
                    LoginResultDispatcher.dispatchLogin(activity, userName, pwd, httpResult, handler, callback);
                }
            });

        } else {
            if (callback != null)
                callback.onError(-20001, "user name or password is empty");
        }
    }

    /**
     * 验证码登录
     *
     * @param context
     * @param userName
     * @param pwd
     * @param sessionKey
     * @param validateCode
     * @param callback
     */
    public void imageVerifyLogin(final Context context, final String userName, final String pwd, final String sessionKey, final String validateCode, final YWCallBack callback) {

        final Handler handler = new Handler(Looper.getMainLooper());
        // Missing session key, validate code or context fails synchronously with -20001; username
        // and password are not checked.
        if (TextUtils.isEmpty(sessionKey) || TextUtils.isEmpty(validateCode) || context == null) {
            if (callback != null)
                callback.onError(-20001, "phone key or phone code is empty");
            return;
        }

        ExecutorPool.getPool(0).submit(new Runnable() {
            @Override
            public void run() {

                ContentValues params = getDefaultParameters();
                params.put("sessionkey", sessionKey);
                params.put("code", validateCode);
                // This method always sends loginType 8; sliderVerifyLogin posts to the same
                // Urls.loginUrl without it unless the caller supplies it.
                params.put("loginType", 8);
                try {
                    params.put("username", URLEncoder.encode(userName, "utf-8"));
                    params.put("password", URLEncoder.encode(CryptoUtil.encrypt(pwd), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                final HttpHelper httpHelper = new HttpHelper();
                final HttpResult httpResult = httpHelper.post(Urls.loginUrl(), params);

                // The cache flag is cleared here and set in sliderVerifyLogin; both results then
                // reach dispatchLogin with an empty username and password.
                httpResult.setFromCache(false);
                LoginResultDispatcher.dispatchLogin(context, "", "", httpResult, handler, callback);

            }
        });
    }

    /**
     * 滑块登录
     *
     * @param context
     * @param parameters
     * @param callback
     * @param message
     */
    public void sliderVerifyLogin(final Context context, final ContentValues parameters, final YWCallBack callback, final String message) {
        final Handler handler = new Handler(Looper.getMainLooper());

        // A null parameter map or context fails synchronously with -20001.
        if (parameters == null || context == null) {
            if (callback != null) {
                callback.onError(-20001, "context or paramters is null");
            }
            return;
        }

        ExecutorPool.getPool(0).submit(new Runnable() {
            @Override
            public void run() {
                ContentValues params = getDefaultParameters();

                // Every caller key is written over the defaults as a string, so a caller value
                // replaces a default with the same key, and a null value becomes an empty string.
                // For example, {code: null, type: 2} is sent as code="" and type="2".
                for (String key : parameters.keySet()) {
                    params.put(key, parameters.get(key) == null ? "" : parameters.get(key).toString());
                }

                HttpHelper httpHelper = new HttpHelper();
                HttpResult httpResult = httpHelper.post(Urls.loginUrl(), params);

                // The caller's message travels on the result into dispatchLogin.
                httpResult.setMessage(message);
                httpResult.setFromCache(true);
                LoginResultDispatcher.dispatchLogin(context, "", "", httpResult, handler, callback);
            }
        });
    }

    /**
     * 短信验证码登录
     *
     * @param phoneKey
     * @param phoneCode
     * @param phone
     * @param callback
     */
    public void phoneLogin(final String phoneKey, final String phoneCode, final String phone, final YWCallBack callback) {
        final Handler handler = new Handler(Looper.getMainLooper());

        // An empty phone key fails with -20015. When the key is present, an empty code fails with
        // -20016. The phone number itself is not checked.
        if (TextUtils.isEmpty(phoneKey)) {
            if (callback != null)
                callback.onError(-20015, "请点击发送验证码");
            return;
        } else if (TextUtils.isEmpty(phoneCode)) {
            if (callback != null)
                callback.onError(-20016, "手机验证码获取失败");
            return;
        }

        ExecutorPool.getPool(0).submit(new Runnable() {
            @Override
            public void run() {

                ContentValues params = getDefaultParameters();
                params.put("phonekey", phoneKey);
                params.put("phonecode", phoneCode);
                try {
                    params.put("phone", URLEncoder.encode(phone, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                final HttpHelper httpHelper = new HttpHelper();
                final HttpResult httpResult = httpHelper.post(Urls.phoneLoginUrl(), params);

                // The same dispatcher serves the SMS code request, the third-party logins and the
                // visitor login.
                LoginResultDispatcher.dispatchSimple(httpResult, handler, callback);

            }
        });
    }

    /**
     * 发送短信验证码
     *
     * @param params
     * @param callback
     */
    public void getSmsVerifyCode(final ContentValues params, final YWCallBack callback) {
        final Handler handler = new Handler(Looper.getMainLooper());

        // A null map fails synchronously with -20001.
        if (params == null) {
            if (callback != null)
                callback.onError(-20001, "parameters is null");
            return;
        }

        ExecutorPool.getPool(0).submit(new Runnable() {
            @Override
            public void run() {
                ContentValues nParameters = getDefaultParameters();

                // Same merge as sliderVerifyLogin: caller keys override defaults, and null values
                // become empty strings.
                for (String key : params.keySet()) {
                    nParameters.put(key, params.get(key) == null ? "" : params.get(key).toString());
                }

                HttpHelper httpHelper = new HttpHelper();
                HttpResult httpResult = httpHelper.post(Urls.smsVerifyCodeUrl(), nParameters);

                LoginResultDispatcher.dispatchSimple(httpResult, handler, callback);
            }
        });
    }

    /**
     * 提交短信验证码并登录
     *
     * @param params
     * @param callback
     */
    public void submitSmsVerifyLogin(final ContentValues params, final YWCallBack callback, final VerifyCallBackListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());

        if (params == null) {
            // A null map is reported only through the listener's onFail; the callback is not
            // called.
            if (listener != null)
                listener.onFail();
            return;
        }

        ExecutorPool.getPool(0).submit(new Runnable() {
            @Override
            public void run() {
                ContentValues nParameters = getDefaultParameters();

                for (String key : params.keySet()) {
                    nParameters.put(key, params.get(key) == null ? "" : params.get(key).toString());
                }

                HttpHelper httpHelper = new HttpHelper();
                HttpResult httpResult = httpHelper.post(Urls.submitSmsVerifyUrl(), nParameters);

                // The callback and the listener are both handed to dispatchSmsVerify.
                LoginResultDispatcher.dispatchSmsVerify(httpResult, handler, callback, listener);
            }
        });
    }

    /**
     * 账号检测<br>
     * 检测账号是否可用
     *
     * @param account
     * @param accountType
     * @param callback
     */
    public void checkAccount(final String account, final int accountType, final YWCallBack callback) {
        final Handler handler = new Handler(Looper.getMainLooper());

        // An empty account fails with -20001 before any work is queued.
        if (TextUtils.isEmpty(account)) {
            if (callback != null)
                callback.onError(-20001, "account is empty");
            return;
        }

        ExecutorPool.getPool(0).submit(new Runnable() {
            @Override
            public void run() {

                ContentValues params = getDefaultParameters();
                try {
                    params.put("account", URLEncoder.encode(account, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // accounttype is sent as an integer; the account itself is URL-encoded above.
                params.put("accounttype", accountType);

                final HttpHelper httpHelper = new HttpHelper();
                final HttpResult httpResult = httpHelper.post(Urls.checkAccountUrl(), params);

                LoginResultDispatcher.dispatchAccountCheck(httpResult, handler, callback);
            }
        });
    }

    /**
     * 账号注册<br>
     *
     * @param account
     * @param accountType
     * @param password
     * @param callback
     */
    public void register(final String account, final int accountType, final String password, final String phoneCode,
                         final String phoneKey, final String sessionKey, final String validateCode,final YWCallBack callback) {
        // No input is checked before queueing. The account is URL-encoded, and the password is
        // encrypted and then URL-encoded.
        final Handler handler = new Handler(Looper.getMainLooper());


        ExecutorPool.getPool(0).submit(new Runnable() {
            @Override
            public void run() {

                ContentValues params = getDefaultParameters();
                try {
                    params.put("account", URLEncoder.encode(account, "utf-8"));
                    params.put("password", URLEncoder.encode(CryptoUtil.encrypt(password), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                params.put("accounttype", accountType);

                // Phone code, phone key and validate code are added only when non-empty;
                // sessionkey is always put as given.
                if(!TextUtils.isEmpty(phoneCode)){
                    params.put("phonecode", phoneCode);
                }
                if(!TextUtils.isEmpty(phoneKey)){
                    params.put("phonekey", phoneKey);
                }
                params.put("sessionkey",sessionKey);
                if(!TextUtils.isEmpty(validateCode)){
                    params.put("validatecode", validateCode);
                }

                final HttpHelper httpHelper = new HttpHelper();
                final HttpResult httpResult = httpHelper.post(Urls.registerUrl(), params);

                LoginResultDispatcher.dispatchRegister(httpResult, handler, callback);
            }
        });
    }

    /**
     * 获取验证码<br>
     *
     * @param callback
     */
    public void getValidateCode(final YWCallBack callback) {
        final Handler handler = new Handler(Looper.getMainLooper());

        ExecutorPool.getPool(0).submit(new Runnable() {
            @Override
            public void run() {

                // Only the default parameters are sent.
                ContentValues params = getDefaultParameters();


                final HttpHelper httpHelper = new HttpHelper();
                final HttpResult httpResult = httpHelper.post(Urls.validateCodeUrl(), params);

                LoginResultDispatcher.dispatchValidateCode(httpResult, handler, callback);
            }
        });
    }

    /**
     * Builds a query-string tail that starts with "&", e.g.
     * "&appid=A&areaid=B&source=S&signature=G&version=V&returnurl=R&format=json&ticket=T". appid,
     * areaid, sdkversion and ticket are concatenated straight from the defaults, so a missing key
     * appears as the text "null". Any exception leaves the result an empty string, because it is
     * assigned only after the whole string is built.
     */
    public String getPublicParms() {
        String publicPatams = "";
        try {

            String imei = getImei();
            String qimei = getQimei();

            String sig = "";
            //必须添加时间戳
            String imeiTime = imei + "|" + qimei + "|" + String.valueOf(System.currentTimeMillis() / 1000);
            // The signed text is "imei|qimei|seconds", using the current Unix time in whole
            // seconds; the result is Uri-encoded, matching getSignature.
            sig = Uri.encode(SignatureUtil.sign(imeiTime));

            // source and the return URL are URL-encoded; the other values are inserted as stored.
            String source = URLEncoder.encode(mDefaultParameters.get("source") == null ? "" : mDefaultParameters.get("source").toString(), "utf-8");
            String returnUrl = URLEncoder.encode(getReturnUrl(), "utf-8");

            // The version field takes its value from the sdkversion entry, not from a version
            // entry.
            publicPatams = "&appid=" + mDefaultParameters.get("appid") + "&areaid=" + mDefaultParameters.get("areaid")
                    + "&source=" + source + "&signature=" + sig + "&version=" + mDefaultParameters.get("sdkversion")
                    + "&returnurl=" + returnUrl
                    + "&format=json&ticket=" + mDefaultParameters.get("ticket");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return publicPatams;
    }

    /**
     * 绑定手机号
     *  @param ywguid
     * @param ywkey
     * @param phone
     * @param code
     * @param sessionKey
     * @param callback
     */
    public void phoneBind(final String ywguid, final String ywkey, final String phone, final String code, final String sessionKey, final YWCallBack callback) {

        final Handler handler = new Handler(Looper.getMainLooper());

        ExecutorPool.getPool(0).submit(new Runnable() {
            @Override
            public void run() {

                ContentValues params = getDefaultParameters();
                params.put("ywguid", ywguid);
                params.put("ywkey", ywkey);
                try {
                    // The phone is URL-encoded; code and session key are sent as given under
                    // phonecode and sessionKey.
                    params.put("phone", URLEncoder.encode(phone, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                params.put("phonecode", code);
                params.put("sessionKey", sessionKey);

                final HttpHelper httpHelper = new HttpHelper();
                final HttpResult httpResult = httpHelper.post(Urls.phoneBindUrl(), params);

                LoginResultDispatcher.dispatchPhoneBind(httpResult, handler, callback);
            }
        });
    }

    /**
     * 获取手机区域信息<br>
     *
     * @param callback
     */
    public void getPhoneArea(final YWCallBack callback) {


        final Handler handler = new Handler(Looper.getMainLooper());

        ExecutorPool.getPool(0).submit(new Runnable() {
            @Override
            public void run() {


                final HttpHelper httpHelper = new HttpHelper();
                // The only request here sent as a GET, and it carries no parameters, not even the
                // defaults or signature.
                final HttpResult httpResult = httpHelper.get(Urls.phoneAreaUrl());

                LoginResultDispatcher.dispatchPhoneArea(httpResult, handler, callback);
            }
        });
    }

    /**
     * 获取手机绑定状态
     *  @param ywguid
     * @param ywkey
     * @param callback
     */
    public void phoneIsBind(final String ywguid, final String ywkey, final YWCallBack callback) {
        final Handler handler = new Handler(Looper.getMainLooper());

        ExecutorPool.getPool(0).submit(new Runnable() {
            @Override
            public void run() {

                ContentValues params = getDefaultParameters();
                params.put("ywguid", ywguid);
                params.put("ywkey", ywkey);

                final HttpHelper httpHelper = new HttpHelper();
                final HttpResult httpResult = httpHelper.post(Urls.phoneIsBindUrl(), params);

                LoginResultDispatcher.dispatchPhoneIsBind(httpResult, handler, callback);
            }
        });
    }

    /**
     * 查询手机号绑定的用户
     *  @param ywguid
     * @param ywkey
     * @param nonce
     * @param phoneKey
     * @param phoneCode
     * @param callback
     */
    public void queryBindUsersByPhone(final String ywguid, final String ywkey, final String nonce, final String phoneKey, final String phoneCode, final DefaultYWCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());

        ExecutorPool.getPool(0).submit(new Runnable() {
            @Override
            public void run() {

                ContentValues params = getDefaultParameters();
                params.put("ywguid", ywguid);
                params.put("ywkey", ywkey);
                params.put("nonce", nonce);
                // This endpoint uses the underscore keys phone_key and phone_code, unlike phonekey
                // and phonecode in phoneLogin and register.
                params.put("phone_key", phoneKey);
                params.put("phone_code", phoneCode);

                final HttpHelper httpHelper = new HttpHelper();
                final HttpResult httpResult = httpHelper.post(Urls.queryBindUsersUrl(), params);

                LoginResultDispatcher.dispatchBindUsers(httpResult, handler, callback);
            }
        });
    }

    /**
     * 绑定安全手机
     *  @param ywguid
     * @param ywkey
     * @param nonce
     * @param callback
     */
    public void safePhoneBind(final String ywguid, final String ywkey, final String nonce, final DefaultYWCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());

        ExecutorPool.getPool(0).submit(new Runnable() {
            @Override
            public void run() {

                // safePhoneBind and safePhoneBindAuto send the same three fields and differ only
                // in URL and dispatcher method.
                ContentValues params = getDefaultParameters();
                params.put("ywguid", ywguid);
                params.put("ywkey", ywkey);
                params.put("nonce", nonce);

                final HttpHelper httpHelper = new HttpHelper();
                final HttpResult httpResult = httpHelper.post(Urls.safePhoneBindUrl(), params);

                LoginResultDispatcher.dispatchSafePhoneBind(httpResult, handler, callback);
            }
        });
    }

    /**
     * 自动绑定安全手机
     *  @param ywguid
     * @param ywkey
     * @param nonce
     * @param callback
     */
    public void safePhoneBindAuto(final String ywguid, final String ywkey, final String nonce, final DefaultYWCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());

        ExecutorPool.getPool(0).submit(new Runnable() {
            @Override
            public void run() {

                ContentValues params = getDefaultParameters();
                params.put("ywguid", ywguid);
                params.put("ywkey", ywkey);
                params.put("nonce", nonce);

                final HttpHelper httpHelper = new HttpHelper();
                final HttpResult httpResult = httpHelper.post(Urls.safePhoneBindAutoUrl(), params);

                LoginResultDispatcher.dispatchSafePhoneBindAuto(httpResult, handler, callback);
            }
        });
    }

    /**
     * 返回 appid，未设置时为 0
     *
     * @return
     */
    public int getAppId() {
        // getAsInteger yields null when appid is absent or cannot be read as an integer, and that
        // maps to 0.
        Integer nAppid = mDefaultParameters.getAsInteger("appid");
        return nAppid == null ? 0 : nAppid.intValue();
    }

    /**
     * 用户登出
     *
     * @param ywguid
     * @param ywkey
     * @param alk
     * @param callback
     */
    public void logout(final long ywguid, final String ywkey, final String alk, final YWCallBack callback) {

        final Handler handler = new Handler(Looper.getMainLooper());

        ExecutorPool.getPool(0).submit(new Runnable() {
            @Override
            public void run() {

                ContentValues params = getDefaultParameters();
                // The guid is put as a long here, while most other methods take it as a String.
                params.put("ywguid", ywguid);
                params.put("ywkey", ywkey);
                // alk is added only when it is non-null and non-empty.
                if (alk != null && !alk.isEmpty()) {
                    params.put("alk", alk);
                }

                final HttpHelper httpHelper = new HttpHelper();
                final HttpResult httpResult = httpHelper.post(Urls.logoutUrl(), params);

                LoginResultDispatcher.dispatchLogout(httpResult, handler, callback);
            }
        });
    }

    /**
     * 刷新token ，自动登陆功能
     */
    public void autoCheckLoginStatus(final long ywGuid, final String ywKey, final YWCallBack callback) {

        // A guid of zero or less returns at once, without calling the callback.
        if (ywGuid <= 0)
            return;

        final Handler handler = new Handler(Looper.getMainLooper());

        ExecutorPool.getPool(0).submit(new Runnable() {
            @Override
            public void run() {
                try {
                    String errorMsg = "";
                    //从本地读取 autoLoginSessionKey
                    String autoLoginSessionKey = (String) getLoginData("YWLogin_AutoLoginSessionKey", "");

                    if (TextUtils.isEmpty(autoLoginSessionKey)) {
                        // With no stored auto-login session key, 50001 is reported and nothing is
                        // sent.
                        LoginResultDispatcher.dispatchLoginError(ERROR_CODE_AUTO_LOGIN_ALK_NULL, "AutoLoginSessionKey 为空", handler, callback);
                        return;
                    }

                    //从本地读取自动登录时间
                    long lastAutoLoginTime = (long) getLoginData(LAST_AUTO_LOGIN_TIME, 0l);

                    //现在时间-上次自动登录时间>0,或隔了一天,或者没有自动登录时间
                    //必须超过一天时间才能尝试刷新token，登录
                    long isNeedRefreshToken = System.currentTimeMillis() - lastAutoLoginTime;

                    // The stored time is cast to long, so it must have been saved as a Long; any
                    // exception in this block is caught below and only printed, leaving the
                    // callback uncalled.
                    boolean isRefresh = false;

                    // A refresh is allowed when no time is stored (0) or when at least 86,400,000
                    // ms (24 h) have passed. A renewal 25 h ago gives 90,000,000 ms and sends the
                    // request; one 23 h ago gives 82,800,000 ms and reports 50000.
                    if (lastAutoLoginTime <= 0
                            || isNeedRefreshToken >= 86400000L) {
                        isRefresh = true;
                    } else {
                        errorMsg = "离上次续期时间不足一天，无法续期";
                        isRefresh = false;
                    }

                    if (!isRefresh) {
                        LoginResultDispatcher.dispatchLoginError(ERROR_CODE_AUTO_LOGIN_LESS_TIME, errorMsg, handler, callback);
                        return;
                    }

                    if (isRefresh) {
                        ContentValues params = getDefaultParameters();
                        try {
                            params.put("ywguid", (ywGuid));
                            params.put("ywkey", ywKey);
                            // Only the stored session key is URL-encoded; the guid and key go in
                            // unencoded.
                            params.put("alk", URLEncoder.encode(autoLoginSessionKey, "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        final HttpHelper httpHelper = new HttpHelper();

                        YWLoginMtaUtil.onTrigger("refresh_login", "1", "登录续期触发");
                        final HttpResult httpResult = httpHelper.post(Urls.autoLoginUrl(), params);
                        // The guid and key travel with the result into dispatchAutoLogin.
                        LoginResultDispatcher.dispatchAutoLogin(ywGuid, ywKey, httpResult, handler, callback);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Codes reported by the auto-login checks: 50000 when too little time has passed and 50001
     * when no session key is stored.
     */
    public static final int ERROR_CODE_AUTO_LOGIN_LESS_TIME = 50000;
    public static final int ERROR_CODE_AUTO_LOGIN_ALK_NULL = 50001;
    public static final int ERROR_CODE_AUTO_LOGIN_ALK_AVAIABLE = 50002;
    /**
     * LoginDataStore key for the last renewal time in milliseconds, read by both
     * autoCheckLoginStatus methods.
     */
    public static final String LAST_AUTO_LOGIN_TIME = "LastAutoLoginTime";
    /**
     * Sent as referer in every default parameter set; RETURN_URL is likewise sent as returnurl and
     * also feeds getPublicParms and commonParamsForTeenMode.
     */
    public static final String REFERER = "http://android.novelsite.example";
    public static final String RETURN_URL = "http://www.novelsite.example";

    /**
     * Renewal check that also sends a key and key type to a separate endpoint, with refreshType
     * choosing the minimum gap. Unlike the three-argument version, it does not reject a guid of
     * zero or less.
     */
    public void autoCheckLoginStatus(final long ywGuid, final String ywKey, final String key, final int keyType, final int refreshType, final YWCallBack callback) {

        final Handler handler = new Handler(Looper.getMainLooper());

        ExecutorPool.getPool(0).submit(new Runnable() {
            @Override
            public void run() {
                try {
                    String errorMsg = "";
                    //从本地读取 autoLoginSessionKey
                    String autoLoginSessionKey = (String) getLoginData("YWLogin_AutoLoginSessionKey", "");
                    // Both stored values are read, and the time is logged, before the empty-key
                    // check.
                    long lastAutoLoginTime = (long) getLoginData(LAST_AUTO_LOGIN_TIME, 0l);

                    Log.d("YWLoginSDK", "lastAutoLoginTime :" + lastAutoLoginTime);

                    if (TextUtils.isEmpty(autoLoginSessionKey)) {
                        LoginResultDispatcher.dispatchLoginError(ERROR_CODE_AUTO_LOGIN_ALK_NULL, "AutoLoginSessionKey 为空", handler, callback);
                        return;
                    }

                    //现在时间-上次自动登录时间>0,或隔了一天
                    long isNeedRefreshToken = System.currentTimeMillis() - lastAutoLoginTime;

                    // Threshold in milliseconds. It stays 0 for a refreshType other than 0 or 1,
                    // so any non-negative elapsed time passes.
                    long refreshTime = 0L;

                    boolean isRefresh = false;

                    // No stored time allows a refresh whatever refreshType is.
                    if (lastAutoLoginTime <= 0) {
                        isRefresh = true;
                    } else {
                        // refreshType 0: 间隔一天, 1: 间隔两小时
                        if (refreshType == 0) {
                            refreshTime = 86400000L;
                        } else if (refreshType == 1) {
                            // 7,200,000 ms is two hours. A renewal three hours ago gives
                            // 10,800,000 ms, which passes with refreshType 1 but fails with 0 and
                            // is reported as 50000.
                            refreshTime = 7200000L;
                        }

                        if (isNeedRefreshToken >= refreshTime) {
                            isRefresh = true;
                        } else {
                            isRefresh = false;
                            if (refreshType == 0) {
                                errorMsg = "离上次续期时间不足一天，无法续期";
                            } else if (refreshType == 1) {
                                errorMsg = "离上次续期时间不足两小时，无法续期";
                            }
                        }
                    }


                    if (!isRefresh) {
                        LoginResultDispatcher.dispatchLoginError(ERROR_CODE_AUTO_LOGIN_LESS_TIME, errorMsg, handler, callback);
                        return;
                    }

                    if (isRefresh) {
                        ContentValues params = getDefaultParameters();
                        try {
                            params.put("ywguid", (ywGuid));
                            params.put("ywkey", ywKey);
                            params.put("alk", URLEncoder.encode(autoLoginSessionKey, "utf-8"));

                            // key and keytype are sent as given, inside the same try as the
                            // encoded session key.
                            params.put("key", key);
                            params.put("keytype", keyType);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        final HttpHelper httpHelper = new HttpHelper();
                        final HttpResult httpResult = httpHelper.post(Urls.autoLoginWithKeyUrl(), params);

                        LoginResultDispatcher.dispatchAutoLogin(ywGuid, ywKey, httpResult, handler, callback);
                    }
                } catch (Exception e) {
                    // As in the other renewal method, an exception is only printed and no callback
                    // is made.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * qq native 登录
     *
     * @param skeyParam skey
     * @param uinParam  uin
     * @param callback
     */
    public void qqNativeLoginBySdk(final String skeyParam, final String uinParam, final int type, final YWCallBack callback) {
        final Handler handler = new Handler(Looper.getMainLooper());

        ExecutorPool.getPool(0).submit(new Runnable() {
            @Override
            public void run() {
                ContentValues params = getDefaultParameters();
                params.put("skey", skeyParam);
                params.put("uin", uinParam);
                // The key type is sent as its decimal string, e.g. 2 becomes "2".
                params.put("keytype", String.valueOf(type));

                final HttpHelper httpHelper = new HttpHelper();
                final HttpResult httpResult = httpHelper.post(Urls.qqNativeLoginUrl(), params);

                LoginResultDispatcher.dispatchSimple(httpResult, handler, callback);
            }
        });
    }

    /**
     * 腾讯开放平台 qq sdk 登录
     *
     * @param accessToken accessToken
     * @param openId      openId
     * @param callback
     */
    public void qqConnectSdkLogin(final String accessToken, final String openId, final YWCallBack callback) {
        final Handler handler = new Handler(Looper.getMainLooper());

        ExecutorPool.getPool(0).submit(new Runnable() {
            @Override
            public void run() {
                ContentValues params = getDefaultParameters();
                params.put("accesstoken", accessToken);
                params.put("openid", openId);

                final HttpHelper httpHelper = new HttpHelper();
                final HttpResult httpResult = httpHelper.post(Urls.qqConnectLoginUrl(), params);
                // No context is passed in, so the one stored by setDefaultParameters is used, or
                // null if that never ran.
                LoginResultDispatcher.dispatchLogin(mContext == null ? null : mContext, "", "",
                        httpResult, handler, callback);
            }
        });
    }

    /**
     * 微信开放平台 微信登录
     *
     * @param code  code
     * @param state state
     */
    public void weixinLoginByCode(final String code, final String state, final DefaultYWCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());

        ExecutorPool.getPool(0).submit(new Runnable() {
            @Override
            public void run() {
                ContentValues params = getDefaultParameters();
                params.put("code", code);
                params.put("state", state);

                final HttpHelper httpHelper = new HttpHelper();
                final HttpResult httpResult = httpHelper.post(Urls.weixinLoginUrl(), params);
                LoginResultDispatcher.dispatchSimple(httpResult, handler, callback);
            }
        });
    }

    /**
     * 微信登陆
     *
     * @param token  微信 sdk token
     * @param openId 微信 sdk openId
     */
    public void weixinConnectionLoginBySdk(final String token, final String openId, final YWCallBack callback) {
        final Handler handler = new Handler(Looper.getMainLooper());

        ExecutorPool.getPool(0).submit(new Runnable() {
            @Override
            public void run() {
                ContentValues params = getDefaultParameters();
                params.put("token", token);
                params.put("openid", openId);

                final HttpHelper httpHelper = new HttpHelper();
                final HttpResult httpResult = httpHelper.post(Urls.weixinConnectionLoginUrl(), params);

                LoginResultDispatcher.dispatchSimple(httpResult, handler, callback);
            }
        });
    }

    /**
     * Kept only as a reference here, set and read through the two accessors below.
     */
    private ParamsSignCallback mSignCallback;

    public void setSignCallback(ParamsSignCallback callback) {
        mSignCallback = callback;
    }

    public ParamsSignCallback getSignCallback() {
        return mSignCallback;
    }

    /**
     * 获取用户青少年信息
     */
    public void getUserTeenageAge(final String ywGuid, final String ywKey, final YWCallBack callback) {
        final Handler handler = new Handler(Looper.getMainLooper());

        ExecutorPool.getPool(0).submit(new Runnable() {
            @Override
            public void run() {

                // Teen-mode age requests send a JSON body instead of form fields: common_param,
                // the guid and key, a teenageUser object and a signature.
                JSONObject params = new JSONObject();
                try {
                    params.put("common_param", commonParamsForTeenMode());
                    params.put("yw_guid", ywGuid);
                    params.put("yw_key", ywKey);

                    JSONObject teenageUser = new JSONObject();
                    teenageUser.put("guid", ywGuid);
                    params.put("teenageUser", teenageUser);
                    // getSignature2 is used because the signature goes into JSON, not into a
                    // URL-encoded form.
                    params.put("signature", getSignature2());
                } catch (Exception e) {
                    // If building the JSON throws, the request is still sent with the fields set
                    // before the failure.
                    e.printStackTrace();
                }

                final HttpHelper httpHelper = new HttpHelper();
                HttpResult httpResult = httpHelper.postJson(Urls.userTeenageAgeUrl(), params);

                LoginResultDispatcher.dispatchTeenageAge(httpResult, handler, callback);
            }
        });
    }

    /**
     * 获取青少年状态
     */
    public void getTeenagerStatus(final String ywGuid, final String ywKey, final YWCallBack callback) {
        final Handler handler = new Handler(Looper.getMainLooper());

        ExecutorPool.getPool(0).submit(new Runnable() {
            @Override
            public void run() {

                // Unlike the age requests, the status and password calls use form fields from
                // getDefaultParameters.
                ContentValues params = getDefaultParameters();
                params.put("ywguid", ywGuid);
                params.put("ywkey", ywKey);

                final HttpHelper httpHelper = new HttpHelper();
                HttpResult httpResult = httpHelper.post(Urls.teenagerStatusUrl(), params);

                LoginResultDispatcher.dispatchTeenager(httpResult, handler, callback);
            }
        });
    }

    /**
     * 设置青少年密码
     */
    public void setTeenagerPwd(final String ywGuid, final String ywKey, final String password, final YWCallBack callback) {
        final Handler handler = new Handler(Looper.getMainLooper());

        // An empty password fails synchronously with -20001; the four teen password methods share
        // this check and the encrypt-then-encode step below.
        if (TextUtils.isEmpty(password)) {
            if (callback != null)
                callback.onError(-20001, "password is empty");
            return;
        }

        ExecutorPool.getPool(0).submit(new Runnable() {
            @Override
            public void run() {

                ContentValues params = getDefaultParameters();
                params.put("ywguid", ywGuid);
                params.put("ywkey", ywKey);
                try {
                    params.put("password", URLEncoder.encode(CryptoUtil.encrypt(password), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                final HttpHelper httpHelper = new HttpHelper();
                HttpResult httpResult = httpHelper.post(Urls.setTeenagerPwdUrl(), params);

                LoginResultDispatcher.dispatchTeenager(httpResult, handler, callback);
            }
        });
    }

    /**
     * 修改青少年密码
     */
    public void changeTeenagerPwd(final String ywGuid, final String ywKey, final String password, final String sessionkey, final YWCallBack callback) {
        final Handler handler = new Handler(Looper.getMainLooper());

        if (TextUtils.isEmpty(password)) {
            if (callback != null)
                callback.onError(-20001, "password is empty");
            return;
        }

        ExecutorPool.getPool(0).submit(new Runnable() {
            @Override
            public void run() {

                ContentValues params = getDefaultParameters();
                params.put("ywguid", ywGuid);
                params.put("ywkey", ywKey);
                try {
                    params.put("password", URLEncoder.encode(CryptoUtil.encrypt(password), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The session key is the only extra field compared with the set, check and close
                // calls.
                params.put("sessionKey", sessionkey);

                final HttpHelper httpHelper = new HttpHelper();
                HttpResult httpResult = httpHelper.post(Urls.changeTeenagerPwdUrl(), params);

                LoginResultDispatcher.dispatchTeenager(httpResult, handler, callback);
            }
        });
    }

    /**
     * 校验青少年密码密码
     */
    public void checkTeenagerPwd(final String ywGuid, final String ywKey, final String password, final YWCallBack callback) {
        final Handler handler = new Handler(Looper.getMainLooper());

        if (TextUtils.isEmpty(password)) {
            if (callback != null)
                callback.onError(-20001, "password is empty");
            return;
        }

        ExecutorPool.getPool(0).submit(new Runnable() {
            @Override
            public void run() {

                ContentValues params = getDefaultParameters();
                params.put("ywguid", ywGuid);
                params.put("ywkey", ywKey);
                try {
                    params.put("password", URLEncoder.encode(CryptoUtil.encrypt(password), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                final HttpHelper httpHelper = new HttpHelper();
                HttpResult httpResult = httpHelper.post(Urls.checkTeenagerPwdUrl(), params);

                LoginResultDispatcher.dispatchTeenager(httpResult, handler, callback);
            }
        });
    }

    /**
     * 关闭青少年密码
     */
    public void closeTeenagerPwd(final String ywGuid, final String ywKey, final String password, final YWCallBack callback) {
        final Handler handler = new Handler(Looper.getMainLooper());

        if (TextUtils.isEmpty(password)) {
            if (callback != null)
                callback.onError(-20001, "password is empty");
            return;
        }

        ExecutorPool.getPool(0).submit(new Runnable() {
            @Override
            public void run() {

                ContentValues params = getDefaultParameters();
                params.put("ywguid", ywGuid);
                params.put("ywkey", ywKey);
                try {
                    params.put("password", URLEncoder.encode(CryptoUtil.encrypt(password), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                final HttpHelper httpHelper = new HttpHelper();
                HttpResult httpResult = httpHelper.post(Urls.closeTeenagerPwdUrl(), params);

                LoginResultDispatcher.dispatchTeenager(httpResult, handler, callback);
            }
        });
    }

    /**
     * 青少年模式匹配年龄段
     */
    public void updateTeenageRange(final String ywGuid, final String ywKey, final int range, final YWCallBack callback) {
        final Handler handler = new Handler(Looper.getMainLooper());

        ExecutorPool.getPool(0).submit(new Runnable() {
            @Override
            public void run() {

                JSONObject params = new JSONObject();
                try {
                    params.put("common_param", commonParamsForTeenMode());
                    params.put("yw_guid", ywGuid);
                    params.put("yw_key", ywKey);

                    JSONObject teenageUser = new JSONObject();
                    teenageUser.put("guid", ywGuid);
                    // ageRange is the only field beyond getUserTeenageAge's body, and the result
                    // goes to the same dispatchTeenageAge.
                    teenageUser.put("ageRange", range);

                    params.put("teenageUser", teenageUser);
                    params.put("signature", getSignature2());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                final HttpHelper httpHelper = new HttpHelper();
                HttpResult httpResult = httpHelper.postJson(Urls.updateTeenageRangeUrl(), params);

                LoginResultDispatcher.dispatchTeenageAge(httpResult, handler, callback);
            }
        });
    }

    /**
     * Signs "activityCode|imei|seconds" and sends the result as uuid, together with the type as a
     * string. An empty or null activityCode leaves the first part empty, giving "|IMEI|T".
     */
    public void visitorLogin(final String activityCode, final int type, final YWCallBack callback) {
        final Handler handler = new Handler(Looper.getMainLooper());

        ExecutorPool.getPool(0).submit(new Runnable() {
            @Override
            public void run() {
                try {
                    ContentValues params = getDefaultParameters();

                    StringBuilder builder = new StringBuilder();
                    if (!TextUtils.isEmpty(activityCode)) {
                        builder.append(activityCode);
                        builder.append("|");
                        builder.append(getImei());
                        builder.append("|").append(String.valueOf(System.currentTimeMillis() / 1000));
                    } else {
                        builder.append("");
                        builder.append("|");
                        builder.append(getImei());
                        builder.append("|").append(String.valueOf(System.currentTimeMillis() / 1000));
                    }

                    // The signature is URL-encoded with URLEncoder here, while getSignature uses
                    // Uri.encode.
                    String uuid = URLEncoder.encode(SignatureUtil.sign(builder.toString()), "utf-8");
                    //游客登录加密
                    params.put("uuid", uuid);
                    //登录类型
                    params.put("type", type + "");

                    final HttpHelper httpHelper = new HttpHelper();
                    HttpResult httpResult = httpHelper.post(Urls.visitorLoginUrl(), params);
                    LoginResultDispatcher.dispatchSimple(httpResult, handler, callback);
                } catch (Exception e) {
                    // Any exception, including one from signing, is only printed, and the callback
                    // is not called.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 重新发送邮件
     *
     * @param emailKey 邮件的key
     * @param callback 回调函数
     */
    public void reSendEmail(final String emailKey, final YWCallBack callback) {
        final Handler handler = new Handler(Looper.getMainLooper());

        ExecutorPool.getPool(0).submit(new Runnable() {
            @Override
            public void run() {

                ContentValues params = getDefaultParameters();
                params.put("emailkey", emailKey);

                final HttpHelper httpHelper = new HttpHelper();
                final HttpResult httpResult = httpHelper.post(Urls.reSendEmailUrl(), params);

                LoginResultDispatcher.dispatchReSendEmail(httpResult, handler, callback);
            }
        });
    }


    /**
     * 返回 areaid，未设置时为 0
     *
     * @return
     */
    public int getAreaId() {
        // Same rule as getAppId: an absent or unreadable areaid maps to 0.
        Integer nAreaId = mDefaultParameters.getAsInteger("areaid");
        return nAreaId == null ? 0 : nAreaId.intValue();
    }

    /**
     * 返回 ticket，未设置时为 0
     *
     * @return
     */
    public int getTicket() {
        // Stays 0 when the ticket is absent. A present value is parsed from its string form, so a
        // non-numeric ticket throws NumberFormatException to the caller.
        int nTicket = 0;
        if (mDefaultParameters != null && mDefaultParameters.get("ticket") != null) {
            nTicket = Integer.parseInt(mDefaultParameters.get("ticket").toString());
        }

        return nTicket;
    }

    public String getReturnUrl() {
        return RETURN_URL;
    }

    public String getREFERER() {
        return REFERER;
    }

    /**
     * Returns the live shared map, not a copy, so puts through it affect every later request.
     * resetParameter writes to it inside synchronized (this), the same lock getDefaultParameters
     * takes when copying.
     */
    public ContentValues getCommonParamaters() {
        return mDefaultParameters;
    }

    /**
     * Returns a fresh map per request: the defaults copied under the lock, plus a new signature,
     * the return URL, format json, the referer and, when a Bluetooth adapter exists, its name as
     * devicename (empty when the name is null). Callers add their own fields to this copy without
     * touching the shared defaults.
     */
    public ContentValues getDefaultParameters() {
        ContentValues values;
        synchronized (this) {
            values = new ContentValues(mDefaultParameters);
        }
        try {
            values.put("signature", getSignature());
            values.put("returnurl", RETURN_URL);
            values.put("format", "json");
            values.put("referer", REFERER);
            if (BluetoothAdapter.getDefaultAdapter() != null) {
                String name = BluetoothAdapter.getDefaultAdapter().getName();
                values.put("devicename", name == null ? "" : name);
            }
        } catch (Exception e) {
            // An exception is printed, and the copy is returned with whatever fields were added
            // before it.
            e.printStackTrace();
        }
        return values;
    }

    /**
     * The keys imei and qimei, matched ignoring case, update the separate identifier fields and
     * ignore empty values. Any other key, even with a null value, is written into the shared
     * defaults.
     */
    public void resetParameter(String key, String value) {
        if ("imei".equalsIgnoreCase(key)) {
            if (!TextUtils.isEmpty(value))
                imei = value;
        } else if ("qimei".equalsIgnoreCase(key)) {
            if (!TextUtils.isEmpty(value))
                qimei = value;
        } else {
            synchronized (this) {
                getCommonParamaters().put(key, value);
            }
        }
    }

    /**
     * Stores the context used by LoginDataStore and dispatchLogin, then removes imei and qimei
     * from the given map and keeps that same map as the shared defaults. The caller's object is
     * changed by the removals, and later changes to it reach every request. A null map keeps the
     * previous defaults and identifiers but still replaces the context.
     */
    public void setDefaultParameters(Context context, ContentValues parameters) {
        mContext = context;
        if (parameters != null) {
            // A missing identifier becomes an empty string here rather than null.
            imei = parameters.get("imei") == null ? "" : parameters.get("imei").toString();
            qimei = parameters.get("qimei") == null ? "" : parameters.get("qimei").toString();
            parameters.remove("imei");
            parameters.remove("qimei");
            mDefaultParameters = parameters;
        }
    }

    /**
     * Same "imei|qimei|seconds" text as getSignature, but encrypted with CryptoUtil and then
     * URL-encoded with URLEncoder.
     */
    public String getSign() {
        String sign = CryptoUtil.encrypt(new StringBuffer().append(getImei()).append("|").append(getQimei()).append("|")
                .append(String.valueOf(System.currentTimeMillis() / 1000L)).toString());
        try {
            sign = URLEncoder.encode(sign, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sign;
    }

    /**
     * Time-based signature over "imei|qimei|seconds", where seconds is the current time in
     * milliseconds divided by 1000, so calls within the same second sign the same text. The result
     * is Uri-encoded for use as a form or query value.
     */
    public String getSignature() {
        String imei = getImei();
        String qimei = getQimei();
        String sig = Uri.encode(SignatureUtil.sign(imei + "|" + qimei + "|" + System.currentTimeMillis() / 1000));

        return sig;
    }

    //不需要转码
    public String getSignature2() {
        // Same input as getSignature without encoding, for the JSON bodies of the teen-mode
        // requests.
        String imei = getImei();
        String qimei = getQimei();
        String sig = SignatureUtil.sign(imei + "|" + qimei + "|" + System.currentTimeMillis() / 1000);

        return sig;
    }

    /**
     * Copies appid, areaid, source, version, sdkversion, devicetype and osversion from the
     * defaults only when present, with appid and areaid renamed app_id and area_id. returnurl is
     * always added. An exception returns whatever was added before it.
     */
    public JSONObject commonParamsForTeenMode() {
        JSONObject object = new JSONObject();
        try {
            if (mDefaultParameters != null) {
                String appid = mDefaultParameters.getAsString("appid");
                if (appid != null) {
                    object.put("app_id", appid);
                }

                String areaid = mDefaultParameters.getAsString("areaid");
                if (areaid != null) {
                    object.put("area_id", areaid);
                }

                String source = mDefaultParameters.getAsString("source");
                if (source != null) {
                    object.put("source", source);
                }

                String version = mDefaultParameters.getAsString("version");
                if (version != null) {
                    object.put("version", version);
                }

                object.put("returnurl", getReturnUrl());

                String sdkversion = mDefaultParameters.getAsString("sdkversion");
                if (sdkversion != null) {
                    object.put("sdkversion", sdkversion);
                }

                String devicetype = mDefaultParameters.getAsString("devicetype");
                if (devicetype != null) {
                    object.put("devicetype", devicetype);
                }

                String osversion = mDefaultParameters.getAsString("osversion");
                if (osversion != null) {
                    object.put("osversion", osversion);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Reads persisted login data through LoginDataStore with the context from
     * setDefaultParameters, passing defalt as the fallback value.
     */
    public Object getLoginData(String key, Object defalt) {
        return LoginDataStore.get(mContext == null ? null : mContext, key, defalt);
    }

    /**
     * Writes one value under the given key with the stored context.
     */
    public void saveLoginStatus(String key, Object vaule) {

        LoginDataStore.put(mContext, key, vaule);
    }


    /**
     * Hands the login JSON to YWLoginCache first, then persists its autoLoginSessionKey and
     * autoLoginExpiredTime. Missing fields are saved as an empty string and 0, and an empty key
     * later makes autoCheckLoginStatus report 50001.
     */
    public void saveLoginStatus(JSONObject object) {
        YWLoginCache.getInstance().interceptData(object);

        if (object != null) {
            String alk = object.optString("autoLoginSessionKey");
            long alkTime = object.optLong("autoLoginExpiredTime");
            LoginDataStore.put(mContext == null ? null : mContext, "YWLogin_AutoLoginSessionKey", alk);
            LoginDataStore.put(mContext == null ? null : mContext, "YWLogin_AutoLoginExpiredTime", alkTime);
        }
    }

    /**
     * 设置模式 true为简体  false为繁体
     *
     * @param isSimplified
     */
    public void setSimplified(boolean isSimplified) {
        this.isSimplified = isSimplified;
    }

    /**
     * 是否使用简体true为简体  false为繁体
     *
     * @return
     */
    public boolean isSimplified() {
        return isSimplified;
    }

    /**
     * Loads the settings and initializes YWAutoLoginManager with them before telling the caller;
     * errors are forwarded unchanged. The caller's callback may be null.
     */
    public void fetchSettings(final DefaultYWCallback settingCallback) {
        getSettings(new DefaultYWCallback() {
            @Override
            public void onError(int errorCode, String message) {
                super.onError(errorCode, message);
                if (settingCallback != null)
                    settingCallback.onError(errorCode, message);
            }

            @Override
            public void onSetting(YWLoginSettingModel settingModel) {
                YWAutoLoginManager.getInstance().init(settingModel);

                if (settingCallback != null) {
                    // Success is reported only if the auto-login manager ends up holding a
                    // settings model; otherwise the caller gets -20012.
                    if (YWAutoLoginManager.getInstance().getSettingModel() != null) {
                        settingCallback.onInitSDK();
                    } else {
                        settingCallback.onError(-20012, "登录SDK初始化失败");
                    }
                }
            }
        });
    }

    /**
     * 获取设置信息
     *
     * @param callback
     */
    public void getSettings(final DefaultYWCallback callback) {

        final Handler handler = new Handler(Looper.getMainLooper());

        ExecutorPool.getPool(0).submit(new Runnable() {
            @Override
            public void run() {

                // The settings request carries only the default parameters.
                ContentValues params = getDefaultParameters();
                final HttpHelper httpHelper = new HttpHelper();
                final HttpResult httpResult = httpHelper.post(Urls.settingsUrl(), params);
                LoginResultDispatcher.dispatchSettings(httpResult, handler, callback);

            }
        });
    }


    /**
     * 获取AccessToken
     *
     * @param ywGuid
     * @param ywKey
     * @param callback
     */
    public void getAccessToken(final String ywGuid, final String ywKey, final DefaultYWCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        ExecutorPool.getPool(0).submit(new Runnable() {
            @Override
            public void run() {
                ContentValues params = getDefaultParameters();
                params.put("ywguid", ywGuid);
                params.put("ywkey", ywKey);

                // The guid and key are the only fields added to the defaults.
                final HttpResult httpResult = new HttpHelper().post(Urls.accessTokenUrl(), params);
                LoginResultDispatcher.dispatchAccessToken(httpResult, handler, callback);
            }
        });
    }
}
