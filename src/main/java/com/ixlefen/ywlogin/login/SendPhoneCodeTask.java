/*
 * Sends an SMS verification code on a worker thread and sorts the server's reply into success, a
 * captcha retry or an error. The request starts from the manager's default parameters plus the
 * phone fields. The optional session key, code and sig are added only when non-empty, so a first
 * attempt omits them. A reply with nextAction 11 opens a slider captcha, and its ticket and
 * randstr feed a new request through YWLoginManager.sendPhoneCode, which queues a fresh task. Each
 * outcome is also recorded as a tracking event through YWLoginMtaUtil.
 */
package com.ixlefen.ywlogin.login;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import sdk.login.core.dispatch.LoginResultDispatcher;
import app.executor.HttpHelper;
import app.executor.HttpResult;
import app.login.captcha.CaptchaVerifier;

import com.ixlefen.ywlogin.Urls;
import com.ixlefen.ywlogin.mta.YWLoginMtaUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * One-shot task that keeps all request inputs, so a captcha retry can rebuild the same request
 * with only the session key, code and sig changed.
 */
final class SendPhoneCodeTask implements Runnable {
    private final YWLoginManager loginManager;
    private final String guid;
    private final String key;
    private final String phone;
    private final int type;
    private final String sessionKey;
    private final String code;
    private final String sig;
    private final int needRegister;
    /**
     * Main-looper handler created by the manager; results and errors reach the callback through
     * it.
     */
    private final Handler handler;
    private final YWCallBack callback;
    private final Context context;

    public SendPhoneCodeTask(YWLoginManager loginManager, String guid, String key, String phone, int type, String sessionKey, String code, String sig, int needRegister, Handler handler, YWCallBack callback, Context context) {
        this.loginManager = loginManager;
        this.guid = guid;
        this.key = key;
        this.phone = phone;
        this.type = type;
        this.sessionKey = sessionKey;
        this.code = code;
        this.sig = sig;
        this.needRegister = needRegister;
        this.handler = handler;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void run() {
        ContentValues params = loginManager.getDefaultParameters();
        params.put("ywguid", guid);
        params.put("ywkey", key);
        try {
            // The phone number is URL-encoded; if that encoding throws, the phone field is left
            // out of the request.
            params.put("phone", URLEncoder.encode(phone, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        params.put("type", type);
        // On a first attempt these three are null and skipped. On a retry they hold the server's
        // sessionKey, the captcha randstr and the captcha ticket.
        if (!TextUtils.isEmpty(sessionKey)) {
            params.put("sessionKey", sessionKey);
        }
        if (!TextUtils.isEmpty(code)) {
            params.put("code", code);
        }
        if (!TextUtils.isEmpty(sig)) {
            params.put("sig", sig);
        }
        params.put("needRegister", needRegister);

        final HttpHelper httpHelper = new HttpHelper();
        HttpResult httpResult = httpHelper.post(Urls.sendPhoneCodeUrl(), params);
        // When checkResult rejects the reply, this task only records the failure event below.
        if (LoginResultDispatcher.checkResult(httpResult, handler, callback, true)) {
            final JSONObject result = httpResult.getJson();

            int nextAction = result.optInt("nextAction");

            // 11: 需要滑块验证码
            if (nextAction == 11) {
                YWLoginMtaUtil.onTrigger("phone_login_action_tencentCaptcha", "1", "短信登录触发风控后进行滑块登录，触发");
                result.optString("imgSrc");
                // Session key from this reply, handed to the retry together with the captcha
                // result.
                final String sessionKey = result.optString("sessionKey");

                CaptchaVerifier.getInstance().scheduleCaptcha(context, "YOUR_CAPTCHA_APP_ID",
                        new CaptchaVerifier.CaptchaCallback() {
                            @Override
                            public void onVerified(String ticket, String randstr) {
                                // By argument order, randstr fills the code slot and ticket fills
                                // the sig slot, so the retry sends code=randstr and sig=ticket.
                                YWLoginManager.getInstance().sendPhoneCode(
                                        context, guid, key, phone, type, sessionKey, randstr, ticket, needRegister, callback);
                                YWLoginMtaUtil.onTrigger("phone_login_action_tencentCaptcha", "2", "短信登录触发风控后进行滑块登录，成功");
                            }

                            @Override
                            public void onCancel2() {
                                LoginResultDispatcher.dispatchError(-20013, "取消滑块验证码", handler, callback);
                                YWLoginMtaUtil.onTrigger("phone_sms_send", "3", -20013L, "发送短信验证码失败");
                                YWLoginMtaUtil.onTrigger("phone_login_action_tencentCaptcha", "4", "短信登录触发风控后进行滑块登录，取消");
                            }

                            @Override
                            public void onError(int errorCode, String errorMsg) {
                                LoginResultDispatcher.dispatchError(errorCode, errorMsg, handler, callback);
                                YWLoginMtaUtil.onTrigger("phone_sms_send", "3", errorCode, "发送短信验证码失败");
                                YWLoginMtaUtil.onTrigger("phone_login_action_tencentCaptcha", "3", errorCode, "短信登录触发风控后进行滑块登录，失败");
                            }
                        });
            } else {
                // Next actions 8 and 10 are both reported as error -20012 and a failed send, with
                // no further handling.
                if (nextAction == 8) {
                    LoginResultDispatcher.dispatchError(-20012, "@developer: 图片验证码不用了", handler, callback);
                    YWLoginMtaUtil.onTrigger("phone_sms_send", "3", -20012L, "发送短信验证码失败");
                } else if (nextAction == 10) {
                    LoginResultDispatcher.dispatchError(-20012, "@developer: google 验证码国内不用处理，被墙的用不了", handler, callback);
                    YWLoginMtaUtil.onTrigger("phone_sms_send", "3", -20012L, "发送短信验证码失败");
                } else {
                    // Any other nextAction counts as success, including a missing one, which
                    // optInt reads as 0.
                    YWLoginMtaUtil.onTrigger("phone_sms_send", "2", "发送短信验证码成功");

                    // Posting to the handler makes the success dispatch run on the main looper
                    // rather than on this worker thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            LoginResultDispatcher.dispatchSendPhoneCodeSuccess(result, callback);
                        }
                    });
                }
            }
        } else {
            YWLoginMtaUtil.onTrigger("phone_sms_send", "3", httpResult.getServerTime(), "发送短信验证码失败");

        }
    }
}
