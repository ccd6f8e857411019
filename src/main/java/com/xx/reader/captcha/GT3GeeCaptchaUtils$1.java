package com.xx.reader.captcha;

import android.util.Log;

import com.geetest.sdk.GT3ErrorBean;
import com.geetest.sdk.GT3Listener;
import com.qq.reader.component.logger.Logger;

/**
 * captchaUtils is dereferenced without a check in the close, failure, click, result and success
 * handlers, so it must be set before the dialog starts.
 */
class GT3GeeCaptchaUtils$1 extends GT3Listener {
    GT3GeeCaptchaUtils captchaUtils;

    @Override
    public void onStatistics(String statisticInfo) {
        Log.e("GT3GeeCaptchaUtils", "GT3BaseListener-->onStatistics-->" + statisticInfo);
    }

    @Override
    public void onClosed(int num) {
        Logger.i("GT3GeeCaptchaUtils", "GT3BaseListener-->onClosed-->" + num);
        // The caller hears of the cancel before release runs. The same order applies on failure.
        if (captchaUtils.callBack != null) {
            captchaUtils.callBack.onCancel();
        }
        captchaUtils.release();
    }

    @Override
    public void onFailed(GT3ErrorBean errorBean) {
        Logger.i("GT3GeeCaptchaUtils", "GT3BaseListener-->onFailed-->" + (errorBean == null ? "" :
                        errorBean.toString()));
        if (captchaUtils.callBack != null) {
            captchaUtils.callBack.onError();
        }
        captchaUtils.release();
    }

    @Override
    public void onReceiveCaptchaCode(int code) {
        Logger.i("GT3GeeCaptchaUtils", "GT3BaseListener-->onReceiveCaptchaCode-->" + code);
    }

    @Override
    public void onButtonClick() {
        Logger.i("GT3GeeCaptchaUtils", "GT3BaseListener-->onButtonClick-->", true);
        // 点击按钮的回调
        captchaUtils.processClick();
    }


    @Override
    public void onDialogReady(String s) {
        Logger.i("GT3GeeCaptchaUtils", "GT3BaseListener-->onDialogReady-->" + s);
    }


    @Override
    public void onDialogResult(String result) {
        Logger.i("GT3GeeCaptchaUtils", "GT3BaseListener-->onDialogResult-->" + result);
        captchaUtils.handleValidateResult(result);
    }


    @Override
    public void onSuccess(String result) {
        // No callBack method is called here. The validated values reach the caller earlier,
        // through onDialogResult.
        Logger.i("GT3GeeCaptchaUtils", "GT3BaseListener-->onSuccess-->" + result);
        captchaUtils.release();
    }
}
