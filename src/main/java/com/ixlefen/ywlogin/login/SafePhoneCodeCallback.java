/*
 * Wraps a caller's callback for the safe-phone code request so that a send error becomes a slider
 * captcha and then a second request. Successes and plain errors go straight to the wrapped
 * callback. The captcha outcome is sent through LoginResultDispatcher with the stored handler. The
 * stored identity and phone fields exist only to rebuild that second request.
 */
package com.ixlefen.ywlogin.login;

import android.app.Activity;
import android.os.Handler;

import sdk.login.core.dispatch.LoginResultDispatcher;
import app.login.captcha.CaptchaVerifier;

import com.ixlefen.ywlogin.callbacks.DefaultYWCallback;

class SafePhoneCodeCallback extends DefaultYWCallback {
    public final YWLoginManager loginManager;
    /**
     * Receives every final result. The retry is given this callback rather than the wrapper, so a
     * second send error on the retry reaches the caller instead of opening another captcha.
     */
    public final DefaultYWCallback callback;
    public final Activity activity;
    public final Handler handler;
    public final String ywguid;
    public final String ywkey;
    public final String mobile;
    public final String country;

    public SafePhoneCodeCallback(YWLoginManager loginManager, DefaultYWCallback callback, final Activity activity, final Handler handler, String ywguid, String ywkey, String mobile, String country) {
        this.loginManager = loginManager;
        this.callback = callback;
        this.activity = activity;
        this.handler = handler;
        this.ywguid = ywguid;
        this.ywkey = ywkey;
        this.mobile = mobile;
        this.country = country;
    }

    @Override
    public void onError(int errorCode, String message) {
        super.onError(errorCode, message);
        callback.onError(errorCode, message);
    }

    @Override
    public void onSendSafePhoneCode(String ticket, String randstr) {
        callback.onSendSafePhoneCode(ticket, randstr);
    }

    @Override
    public void onSendSafePhoneCodeError(String value) {
        super.onSendSafePhoneCodeError(value);
        // The error value becomes the verifier's second argument, the slot where SendPhoneCodeTask
        // passes its captcha app id.
        CaptchaVerifier.getInstance().scheduleCaptcha(activity, value,
                new CaptchaVerifier.CaptchaCallback() {
                    @Override
                    public void onVerified(String ticket, String randstr) {
                        // Repeats the request with the same guid, key, mobile and country, now
                        // carrying the captcha ticket and randstr.
                        loginManager.sendSafePhoneCode(ywguid, ywkey, mobile, country, ticket, randstr, callback);
                    }

                    @Override
                    public void onCancel2() {
                        // A cancelled captcha is reported as error -20013.
                        LoginResultDispatcher.dispatchError(-20013, "取消滑块验证码", handler, callback);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        LoginResultDispatcher.dispatchError(errorCode, errorMsg, handler, callback);
                    }
                });
    }
}
