/*
 * Logs the start of one-key and phone-code bindings, recording only whether the key, code and
 * session are present, and posts work to the main thread through LoginServerManger.
 */
package com.ixlefen.reader.login.server.impl;

import com.qq.reader.component.logger.Logger;

/**
 * Helpers of the login server: bind logging and posting to the main thread.
 */
public class LoginUtil {

    public static void beforeOneKeyBind(String loginUin, String loginKey) {
        Logger.i("LoginUtil", "oneKeyBind uin=" + loginUin + " hasKey=" + (loginKey != null && !loginKey.isEmpty()), true);
    }

    public static void beforePhoneCodeBind(String loginUin, String loginKey, String phone, String code, String sessionKey) {
        Logger.i("LoginUtil", "phoneCodeBind uin=" + loginUin + " phone=" + phone + " hasCode=" + (code != null && !code.isEmpty())
                + " hasSession=" + (sessionKey != null && !sessionKey.isEmpty()), true);
    }

    public static void runOnMainThread(Runnable runnable) {
        // The manager takes a Kotlin function, so the Runnable is wrapped in one that returns
        // Unit.
        LoginServerManger.getInstance().runOnMainThread(() -> {
            runnable.run();
            return kotlin.Unit.INSTANCE;
        });
    }
}
