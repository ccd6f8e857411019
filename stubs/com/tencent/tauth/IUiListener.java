// Stand-in for the QQ open SDK: the QQ app is absent here, so login and share come back cancelled to the app's
// listener; when a test installs QQ, the request goes to it and its activity result is read by onActivityResultData. The listener the app implements.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
