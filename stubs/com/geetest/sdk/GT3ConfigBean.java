// Stand-in for the Geetest captcha SDK, which needs Geetest's captcha service: the captcha settings.
package com.geetest.sdk;

import org.json.JSONObject;

public class GT3ConfigBean {
    private JSONObject api1Json;
    private GT3Listener listener;

    public void setApi1Json(JSONObject api1Json) {
        this.api1Json = api1Json;
    }

    public JSONObject getApi1Json() {
        return api1Json;
    }

    public void setListener(GT3Listener listener) {
        this.listener = listener;
    }

    public GT3Listener getListener() {
        return listener;
    }
}
