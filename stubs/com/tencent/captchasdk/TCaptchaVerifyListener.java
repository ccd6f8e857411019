// Stand-in for the captcha SDK, which needs its captcha web service: the verify result listener.
package com.tencent.captchasdk;

import org.json.JSONObject;

public interface TCaptchaVerifyListener {
    void onVerifyCallback(JSONObject result);
}
