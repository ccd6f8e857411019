package com.ixlefen.dreamer.web.js;

import android.app.Activity;

import com.qq.reader.component.offlinewebview.web.core.JsBridge;
import com.ixlefen.dreamer.login.client.api.define.LoginManager;
import com.ixlefen.dreamer.web.utils.ILoginListener;

public class JSLogin extends JsBridge.JsHandler {
    private Activity activity;

    public JSLogin(Activity activity) {
        this.activity = activity;
    }

    /**
     * "1" when signed in, else "0".
     */
    public String isLogin() {
        return LoginManager.isLogin() ? "1" : "0";
    }

    /**
     * Opens the login screen when signed out; once signed in, a page that listens reloads with the
     * login cookies.
     */
    public void login() {
        if (LoginManager.isLogin()) {
            return;
        }
        LoginManager.login(activity, new Runnable() {
            @Override
            public void run() {
                if (activity instanceof ILoginListener) {
                    ((ILoginListener) activity).reload();
                }
            }
        });
    }
}
