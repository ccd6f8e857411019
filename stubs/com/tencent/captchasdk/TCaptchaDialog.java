// Stand-in for the captcha SDK, which needs its captcha web service: a dialog that shows the loading indicator; the service can't be
// reached here, so it never verifies: the user can only cancel it, which reaches the app's cancel listener.
package com.tencent.captchasdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;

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
        FrameLayout container = new FrameLayout(getContext());
        LoadingTCaptchaIndicatorView indicatorView = new LoadingTCaptchaIndicatorView(getContext());
        indicatorView.setIndicator(new TCaptchaIndicator());
        int size = (int) (52 * getContext().getResources().getDisplayMetrics().density);
        container.addView(indicatorView, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        setContentView(container);
    }
}
