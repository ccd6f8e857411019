/*
 * Holds a Context and handles verify-code login with an image check: it shows an ImageVerifyDialog
 * unless a subclass takes over the event by returning true from handleVerifyCodeLogin.
 */
package com.ixlefen.ywlogin.callbacks;

import android.content.Context;

import app.login.image.ImageVerifyDialog;

public abstract class LoginCallback extends DefaultYWCallback {

    private final Context mContext;

    public LoginCallback(Context context) {
        this.mContext = context;
    }

    /**
     * This is a hook for subclasses: return true to handle the event yourself and skip the default
     * dialog, which the base version never does.
     */
    public boolean handleVerifyCodeLogin(String countryCode, String phoneNumber,
                                         String imgValidateUrl, String sessionToken) {
        return false;
    }

    /**
     * This overloads the two-argument interface method rather than overriding it, and the dialog
     * receives this callback so its results come back here.
     */
    public void onVerifyCodeLogin(String countryCode, String phoneNumber,
                                  String imgValidateUrl, String sessionToken) {
        if (!handleVerifyCodeLogin(countryCode, phoneNumber, imgValidateUrl, sessionToken)) {
            ImageVerifyDialog dialog = new ImageVerifyDialog(mContext, countryCode, phoneNumber, imgValidateUrl,
                    sessionToken, this);
            dialog.show();
        }
    }

    @Override
    public void openWebPage(String webUrl) {

    }


}
