/*
 * Runs a Geetest GT3 captcha session and reports how it ends through GTsGeeCaptchaCallBack. The
 * SDK sends its events to DialogEventListener, which passes them to the GT3GeeCaptchaUtils it
 * holds. A button click makes processClick give the captcha parameters from captchaModel to the
 * config and start the challenge. A dialog result is parsed by handleValidateResult, and close,
 * failure or success end the session through release.
 */
package com.xx.reader.captcha;

import android.util.Log;

import com.geetest.sdk.GT3ConfigBean;
import com.geetest.sdk.GT3ErrorBean;
import com.geetest.sdk.GT3GeetestUtils;
import com.geetest.sdk.GT3Listener;
import com.qq.reader.component.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class GT3GeeCaptchaUtils {
    private GT3GeetestUtils gt3Utils;
    private GT3ConfigBean gt3Config;
    private GT3GeeCaptchaModel captchaModel;

    /**
     * Optional receiver of the outcome; every use is null-checked, so with no callback the captcha
     * still runs but nothing is reported.
     */
    GTsGeeCaptchaCallBack callBack;


    /**
     * Builds the JSON the SDK reads from the config, from the model's challenge, gt, captcha URL
     * and newCaptcha flag, with success fixed at 1; returns null only for a null model.
     */
    private JSONObject getApi1Json(GT3GeeCaptchaModel gt3GeeCaptchaModel) {
        if (gt3GeeCaptchaModel == null) {
            return null;
        }
        // The object is created before the puts, so if a put throws, the partly filled object is
        // still returned, not null.
        JSONObject petParams = null;
        try {
            Logger.i("GT3GeeCaptchaUtils", "getApi1Json-->onPostExecute-->", true);
            petParams = new JSONObject();
            petParams.put("challenge", gt3GeeCaptchaModel.getChallenge());
            petParams.put("gt", gt3GeeCaptchaModel.getGt());
            petParams.put("captchaURL", gt3GeeCaptchaModel.getCaptchaUrl());
            petParams.put("newCaptcha", gt3GeeCaptchaModel.getNewCaptcha());
            petParams.put("success", 1);
        } catch (Exception e) {
            Logger.e("GT3GeeCaptchaUtils", "getApi1Json-->error-->" + e.getMessage());
            e.printStackTrace();
        }
        return petParams;
    }

    /**
     * Needs all three keys geetest_challenge, geetest_validate and geetest_seccode; if any is
     * missing or the text is not JSON, getString or the constructor throws, and the catch skips
     * both the callback and the success dialog.
     */
    final void handleValidateResult(String result) {
        try {
            JSONObject jsonObj = new JSONObject(result);
            String challenge = jsonObj.getString("geetest_challenge");
            String validate = jsonObj.getString("geetest_validate");
            String seccode = jsonObj.getString("geetest_seccode");

            if (callBack != null) {
                // onValidated takes seccode before validate, the reverse of the order in which
                // they are read above.
                callBack.onValidated(challenge, seccode, validate);
            }

            if (gt3Utils != null) {
                gt3Utils.showSuccessDialog();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when captchaModel or gt3Config is null. Otherwise it sets the parameters on the
     * config before getGeetest, so the SDK starts with this model's values.
     */
    final void processClick() {
        JSONObject api1json = getApi1Json(captchaModel);
        if (api1json != null && gt3Config != null) {
            Logger.i("GT3GeeCaptchaUtils", "processClick-->onPostExecute--params >" +
                    (api1json == null ? "" : api1json.toString()), true);
            gt3Config.setApi1Json(api1json);
            gt3Utils.getGeetest();
        }
    }

    /**
     * Frees the SDK helper through its destory method; with no helper set it does nothing.
     */
    public void release() {
        if (gt3Utils != null) {
            gt3Utils.destory();
            Logger.i("GT3GeeCaptchaUtils", "release");
        }
    }

    public interface GTsGeeCaptchaCallBack {
        void onValidated(String challenge, String seccode, String validate);

        void onCancel();

        void onError();
    }

    /**
     * Every handler that acts on the session dereferences captchaUtils without a null check, so
     * that field must be set before the SDK delivers events.
     */
    static class DialogEventListener extends GT3Listener {
        GT3GeeCaptchaUtils captchaUtils;

        @Override
        public void onStatistics(String statisticInfo) {
            Log.e("GT3GeeCaptchaUtils", "GT3BaseListener-->onStatistics-->" + statisticInfo);
        }

        @Override
        public void onClosed(int num) {
            Logger.i("GT3GeeCaptchaUtils", "GT3BaseListener-->onClosed-->" + num);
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
            // Validation data arrives here as a JSON string. onSuccess below only releases the
            // helper and does not notify the callback.
            captchaUtils.handleValidateResult(result);
        }


        @Override
        public void onSuccess(String result) {
            Logger.i("GT3GeeCaptchaUtils", "GT3BaseListener-->onSuccess-->" + result);
            captchaUtils.release();
        }
    }
}
