/*
 * Process-wide holder for a session key, lazily created in a synchronized getInstance. getCookies
 * returns "sessionyw=<key>", or an empty string while no key is set, and setYWKey stores null as
 * empty.
 */
package com.ixlefen.pay.core.network;

import android.text.TextUtils;

public class HttpCookie {
    private static HttpCookie mInstance;
    private String mYWKey;

    private HttpCookie() {
        mYWKey = "";
    }

    public synchronized static HttpCookie getInstance() {
        if (mInstance == null) {
            mInstance = new HttpCookie();
        }
        return mInstance;
    }

    public String getCookies() {
        if (TextUtils.isEmpty(mYWKey)) return "";
        return "sessionyw=" + mYWKey;
    }

    public void setYWKey(String YWKey) {
        mYWKey = TextUtils.isEmpty(YWKey) ? "" : YWKey;
    }

}
