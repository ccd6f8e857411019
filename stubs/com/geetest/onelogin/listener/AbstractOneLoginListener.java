// Stand-in for the carrier one-tap login SDK (Geetest OneLogin), a sign-in service that can't be had here: the result listener.
package com.geetest.onelogin.listener;

import org.json.JSONObject;

public abstract class AbstractOneLoginListener {
    public abstract void onResult(JSONObject result);
}
