// Stand-in for the Weibo open SDK (its served build needs native libraries the JVM can't load): the Weibo app is
// absent here, so nothing is shared unless a test installs it; a share's result comes back through the app's
// own doResultIntent callback. A share error.
package com.sina.weibo.sdk.common;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
