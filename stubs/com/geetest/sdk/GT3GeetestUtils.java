// Stand-in for the Geetest captcha SDK, which needs Geetest's captcha service: the service can't be reached here, so a started captcha fails
// through the app's listener and never verifies.
package com.geetest.sdk;

import android.content.Context;

public class GT3GeetestUtils {
    private GT3ConfigBean config;

    public GT3GeetestUtils(Context context) {
    }

    public void init(GT3ConfigBean config) {
        this.config = config;
    }

    public void getGeetest() {
        if (config != null && config.getListener() != null) {
            config.getListener().onFailed(new GT3ErrorBean("-1", "captcha service unreachable", 0L, "", "", ""));
        }
    }

    public void showSuccessDialog() {
    }

    public void destory() {
        config = null;
    }
}
