package com.xx.reader.captcha;

public class TencentCaptchaUtils {
    /**
     * Cancellation and unknown ret codes also arrive through onError.
     */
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

}
