package com.ixlefen.ywlogin.ui.teenager;

import android.text.SpannableStringBuilder;

/**
 * What the host app hears from the teenager screens.
 */
public interface TeenagerCallBack {
    /**
     * Agreement text shown on the status screen; null or empty keeps the layout's text.
     */
    SpannableStringBuilder buildAgreement();

    /**
     * The screens were left; type is the teenager status at that moment.
     */
    void onTeenagerBack(int type);

    /**
     * 1 when teenager mode was turned on, 0 when it was turned off.
     */
    void onTeenagerStatusChanged(int status);

    void onTeenagerToLogin();
}
