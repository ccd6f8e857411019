// Stand-in for the captcha SDK, which needs its captcha web service: a dialog that lays out its web view and loading indicator; the service can't be
// reached here, so it never verifies: the user can only cancel it, which reaches the app's cancel listener.
package com.tencent.captchasdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.RelativeLayout;

public class TCaptchaDialog extends Dialog {
    private final String appId;
    private final TCaptchaVerifyListener listener;

    public TCaptchaDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener,
                          String appId, TCaptchaVerifyListener listener, String bizState) {
        super(context);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
        this.appId = appId;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout container = new RelativeLayout(getContext());
        RelativeLayout indicatorWrapper = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams wrapperParams = new RelativeLayout.LayoutParams(0, 0);
        wrapperParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(indicatorWrapper, wrapperParams);
        setContentView(container);
        TCaptchaDeviceUtils.initViewAndCalculate(getContext(), getWindow(), container, indicatorWrapper,
                new RoundWebView(getContext()));
    }
}
