// Stand-in for the Geetest captcha SDK, which needs Geetest's captcha service: the captcha events.
package com.geetest.sdk;

public interface GT3BaseListener {
    void onDialogReady(String s);

    void onReceiveCaptchaCode(int code);

    void onDialogResult(String result);

    void onStatistics(String info);

    void onClosed(int num);

    void onSuccess(String result);

    void onFailed(GT3ErrorBean errorBean);

    void onButtonClick();
}
