/*
 * Process-wide singleton that the phone code page reads from. The look, agreements, skip support
 * and account keys are not stored here. Each call forwards to the YWLoginAutoConfig singleton, so
 * values parsed through parseContentValues are shared with anything else that reads that config.
 * Only the only-phone-code flag and the result callback live in this class, and each keeps its
 * last set value until it is overwritten.
 */
package com.ixlefen.ywlogin.ui.phone;

import android.content.ContentValues;

import com.ixlefen.ywlogin.callbacks.DefaultYWCallback;
import com.ixlefen.ywlogin.model.YWLoginAutoConfig;

/**
 * What the phone code page is opened with: the caller's look and agreements (kept by YWLoginAutoConfig), whether
 * only the phone code form shows, and the callback that hears the result.
 */
public class PhoneCodeConfig {
    private static final PhoneCodeConfig INSTANCE = new PhoneCodeConfig();
    private boolean onlyPhoneCodeLogin;
    private DefaultYWCallback callback;

    public static PhoneCodeConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The instance is fetched on every call rather than cached, so each getter reads the current
     * YWLoginAutoConfig.
     */
    private YWLoginAutoConfig auto() {
        return YWLoginAutoConfig.getInstance();
    }

    /**
     * Parsing writes into the shared YWLoginAutoConfig, not into this object.
     */
    public void parseContentValues(ContentValues contentValues) {
        auto().parseContentValues(contentValues);
    }

    public void setOnlyPhoneCodeLogin(boolean onlyPhoneCodeLogin) {
        this.onlyPhoneCodeLogin = onlyPhoneCodeLogin;
    }

    public boolean isOnlyPhoneCodeLogin() {
        return onlyPhoneCodeLogin;
    }

    /**
     * The callback is held by a static singleton and stays referenced until it is replaced.
     */
    public void setCallback(DefaultYWCallback callback) {
        this.callback = callback;
    }

    public DefaultYWCallback getCallback() {
        return callback;
    }

    public boolean isPhoneCodeLogin() {
        return auto().isPhoneCodeLogin();
    }

    public boolean isSupportSkip() {
        return auto().isSupportSkip();
    }

    public String getYWGuid() {
        return auto().getYwguid();
    }

    public String getYWKey() {
        return auto().getYwkey();
    }

    public Integer getAppLogoResId() {
        return auto().getAppLogoResId();
    }

    public boolean isImmersiveStatusBar() {
        return auto().isImmersiveStatusBar();
    }

    public String getNormalColor() {
        return auto().getNormalColor();
    }

    public String getDisableColor() {
        return auto().getDisableColor();
    }

    public int getAgreementNameColor() {
        return auto().getAgreementNameColor();
    }

    public String getAgreementOneName() {
        return auto().getAgreementOneName();
    }

    public String getAgreementOneUrl() {
        return auto().getAgreementOneUrl();
    }

    public String getAgreementTwoName() {
        return auto().getAgreementTwoName();
    }

    public String getAgreementTwoUrl() {
        return auto().getAgreementTwoUrl();
    }
}
