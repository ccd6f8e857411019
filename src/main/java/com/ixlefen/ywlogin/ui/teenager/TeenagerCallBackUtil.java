/*
 * Singleton relay between the teenager screens and the host app. TeenagerHelper stores the host's
 * callback here, and the screens call this instance. Each event is forwarded when a callback is
 * set and dropped otherwise.
 */
package com.ixlefen.ywlogin.ui.teenager;

import android.text.SpannableStringBuilder;

/**
 * Holds the host's callback while the teenager screens are open and passes their events on.
 */
public class TeenagerCallBackUtil implements TeenagerCallBack {

    private static final TeenagerCallBackUtil INSTANCE = new TeenagerCallBackUtil();

    /**
     * Holds the last callback set. It is replaced on the next entry-point call and never cleared
     * in this class.
     */
    private TeenagerCallBack callBack;

    public static TeenagerCallBackUtil getInstance() {
        return INSTANCE;
    }

    void setCallBack(TeenagerCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public SpannableStringBuilder buildAgreement() {
        // With no callback this returns null, which keeps the layout's agreement text.
        return callBack == null ? null : callBack.buildAgreement();
    }

    @Override
    public void onTeenagerBack(int type) {
        if (callBack != null) {
            callBack.onTeenagerBack(type);
        }
    }

    @Override
    public void onTeenagerStatusChanged(int status) {
        if (callBack != null) {
            callBack.onTeenagerStatusChanged(status);
        }
    }

    @Override
    public void onTeenagerToLogin() {
        if (callBack != null) {
            callBack.onTeenagerToLogin();
        }
    }
}
