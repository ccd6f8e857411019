// Stand-in for the Weibo open SDK (its served build needs native libraries the JVM can't load): the Weibo app is
// absent here, so nothing is shared unless a test installs it; a share's result comes back through the app's
// own doResultIntent callback. The app key, redirect URL and scope.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    private final String appKey;
    private final String redirectUrl;
    private final String scope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }

    public String getAppKey() {
        return appKey;
    }
}
