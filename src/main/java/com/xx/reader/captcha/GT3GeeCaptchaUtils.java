package com.xx.reader.captcha;

import com.geetest.sdk.GT3ConfigBean;
import com.geetest.sdk.GT3GeetestUtils;
import com.qq.reader.component.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges the Geetest dialog and the caller: listener events are forwarded here, and results reach
 * callBack.
 */
public class GT3GeeCaptchaUtils {
    private GT3GeetestUtils gt3Utils;
    private GT3ConfigBean gt3Config;
    private GT3GeeCaptchaModel captchaModel;

    GTsGeeCaptchaCallBack callBack;


    /**
     * Returns null only for a null model. If a put fails midway, the partly filled object is still
     * returned. "success" is always 1.
     */
    private JSONObject getApi1Json(GT3GeeCaptchaModel gt3GeeCaptchaModel) {
        if (gt3GeeCaptchaModel == null) {
            return null;
        }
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
     * If any of the three keys is missing, a JSONException is thrown, so neither callBack nor
     * gt3Utils is reached.
     */
    final void handleValidateResult(String result) {
        try {
            JSONObject jsonObj = new JSONObject(result);
            String challenge = jsonObj.getString("geetest_challenge");
            String validate = jsonObj.getString("geetest_validate");
            String seccode = jsonObj.getString("geetest_seccode");

            if (callBack != null) {
                // Arguments go out as challenge, seccode, validate, which is not the order they
                // are read in.
                callBack.onValidated(challenge, seccode, validate);
            }

            if (gt3Utils != null) {
                gt3Utils.showSuccessDialog();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    final void processClick() {
        JSONObject api1json = getApi1Json(captchaModel);
        // Without both a model and a config, the click does nothing.
        if (api1json != null && gt3Config != null) {
            Logger.i("GT3GeeCaptchaUtils", "processClick-->onPostExecute--params >" +
                    (api1json == null ? "" : api1json.toString()), true);
            gt3Config.setApi1Json(api1json);
            gt3Utils.getGeetest();
        }
    }

    /**
     * gt3Utils is left in place, so a second call reaches it again.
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
}
