/*
 * Turns the result JSON of the Tencent captcha SDK into a success or error call on Callback. A ret
 * of 0 yields the ticket and randstr; any other value goes to onError.
 */
package com.xx.reader.captcha;

import com.qq.reader.component.logger.Logger;
import com.tencent.captchasdk.TCaptchaVerifyListener;

import org.json.JSONObject;

public class TencentCaptchaUtils {
    public interface Callback {
        /**
         * 滑块验证成功的回调
         */
        void onVerified(String ticket, String randstr);

        /**
         * 滑块验证失败的回调
         */
        void onError(int ret, String errorMsg);
    }

    /**
     * Set callback before the SDK answers; with none, the result is dropped.
     */
    static class VerifyResultListener implements TCaptchaVerifyListener {
        TencentCaptchaUtils.Callback callback;
        @Override
        public void onVerifyCallback(JSONObject jsonObject) {
            if (callback == null) {
                return;
            }
            // 0 验证通过，-1001 验证失败，其余视为用户取消
            int ret = jsonObject.optInt("ret", -1);
            if (ret == 0) {
                String ticket = jsonObject.optString("ticket");
                String randstr = jsonObject.optString("randstr");
                callback.onVerified(ticket, randstr);
                Logger.d("CaptchaUtils", "腾讯滑块验证成功");
                return;
            } else if (ret == -1001) {
                String errorMsg = jsonObject.optString("info");
                callback.onError(ret, errorMsg);
                Logger.d("CaptchaUtils", "腾讯滑块验证失败");
                return;
            }
            callback.onError(ret, "未知");
            Logger.d("CaptchaUtils", "用户取消腾讯滑块验证");
        }
    }
}
