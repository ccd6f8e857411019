// Stand-in for the QQ open SDK: the QQ app is absent here, so login and share come back cancelled to the app's
// listener; when a test installs QQ, the request goes to it and its activity result is read by onActivityResultData. An error.
package com.tencent.tauth;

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
