package com.xx.reader.captcha

/**
 * The server's first captcha answer, which GT3GeeCaptchaUtils hands to the captcha dialog.
 */
class GT3GeeCaptchaModel(val challenge: String?, val gt: String?, val captchaUrl: String?, val newCaptcha: Boolean)
