package com.ixlefen.pay.core;

import android.text.TextUtils;

import com.ixlefen.pay.core.network.ErrorCode;

/**
 * Message shown for a failed pay request: the server's own message, else the one for its code.
 */
public class PayCode {
    public static String getErrorMsg(int code, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            return msg;
        }
        return ErrorCode.getResultMessage(code);
    }
}
