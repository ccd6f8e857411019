package com.ixlefen.ywlogin.ui.teenager;

import android.text.SpannableStringBuilder;

/**
 * A TeenagerCallBack that ignores every event a subclass does not override.
 */
public class TeenagerCallBackImpl implements TeenagerCallBack {
    @Override
    public SpannableStringBuilder buildAgreement() {
        return null;
    }

    @Override
    public void onTeenagerBack(int type) {
    }

    @Override
    public void onTeenagerStatusChanged(int status) {
    }

    @Override
    public void onTeenagerToLogin() {
    }
}
