// Stand-in for the Geetest captcha SDK, which needs Geetest's captcha service: the listener base the app extends.
package com.geetest.sdk;

public abstract class GT3Listener implements GT3BaseListener {
    @Override
    public void onDialogReady(String s) {
    }

    @Override
    public void onDialogResult(String result) {
    }
}
