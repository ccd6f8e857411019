/*
 * Runs phone-based login in one of two modes chosen by the PHONE_LOGIN_IS_ONE_KEY flag:
 * verification-code login through YWLogin.phoneLogin, or one-key login through
 * YWLogin.phoneAutoLoginWithoutUI. startLoginUi stores the mode in isOneKey, and the success and
 * failure hooks read it later to pick the stat event name and funnel label, so startLoginUi must
 * run first for those reports to match the mode. SDK results are unpacked and passed to
 * handleLoginSuccess or handleLoginFailure from the base class, with error details put into the
 * shared extraParams map beforehand.
 */
package com.ixlefen.reader.login.server.impl.phone

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import com.qq.reader.common.Init
import com.ixlefen.component.rdm.RDM
import com.ixlefen.reader.login.server.api.ITokenRefreshListener
import com.ixlefen.reader.login.server.impl.BaseLoginHelper
import com.ixlefen.reader.login.server.impl.LoginFunnelStatUtil
import com.ixlefen.reader.login.server.impl.SimpleYWLoginCallback
import com.ixlefen.ywlogin.YWLogin
import com.ixlefen.ywlogin.callbacks.DefaultYWCallback
import com.ixlefen.ywlogin.model.YWLoginUserModel
import com.ixlefen.ywlogin.model.YWTeenagerStatusModel
import org.json.JSONObject

class PhoneLoginHelper : BaseLoginHelper() {
    /**
     * Defaults to false, so hooks that fire before startLoginUi sets it are reported as
     * verification-code login.
     */
    private var isOneKey = false

    override fun getLoginType(): Int {
        return 51
    }

    override fun onLoginFailure(errCode: Int, errMsg: String?, exception: Exception?) {
        logAction(
            "quick login phone code", "loginFailed :"
                    + "login type="
                    + getLoginType()
                    + ", errCode="
                    + errCode
                    + ", errMsg="
                    + errMsg
                    + ", exception="
                    + (if (exception == null) null else exception.message)
                    + ", isOneKey="
                    + isOneKey
        )
        // An isok of "0" marks a failure in the extraParams that both RDM.stat and statLoginEnd
        // receive.
        extraParams.put("isok", "0")
        RDM.stat(
            eventName,
            false,
            0,
            0,
            extraParams,
            true,
            false,
            Init.appContext
        )
        LoginFunnelStatUtil.statLoginEnd(
            if (isOneKey) "onekey" else "phone", extraParams
        )
    }

    /**
     * One-key mode maps to event_login_by_phone, and verification-code mode maps to
     * event_login_by_qtsj.
     */
    private val eventName: String
        get() {
            return if (isOneKey) "event_login_by_phone" else "event_login_by_qtsj"
        }

    override fun onInnerLogin(ywGuid: String?, ywKey: String?, jsonObject: JSONObject?) {
        val loginType: String =
            if (isOneKey) "onekey" else "phone"

        // The tag here is always "phone", while loginType also distinguishes "onekey".
        LoginFunnelStatUtil.logOpenIdAndToken("phone", ywGuid, ywKey)

        logAction("quick login phone code", "loginSuccess isOneKey=$isOneKey")
        extraParams.put("isok", "1")
        RDM.stat(eventName, true, 0, 0, extraParams, false, false, Init.appContext)
        LoginFunnelStatUtil.statLoginFailEnd(loginType)
    }

    override fun onLogout(bundle: Bundle?) {
    }

    override fun startLoginUi(activity: Activity, bundle: Bundle?) {
        // A null bundle returns before isOneKey is set or a start stat is recorded, so isOneKey
        // keeps its previous value.
        if (bundle == null) {
            return
        }
        isOneKey = bundle.getBoolean("PHONE_LOGIN_IS_ONE_KEY", false)
        if (isOneKey) {
            oneKeyLogin(activity)
        } else {
            phoneCodeLogin(bundle)
        }
        val loginType: String =
            if (isOneKey) "onekey" else "phone"
        // The start stat is recorded only after the login call has been issued; if phoneCodeLogin
        // throws, it is never recorded.
        LoginFunnelStatUtil.statLoginStart(loginType)
    }

    private fun phoneCodeLogin(bundle: Bundle) {
        val verifyCode = bundle.getString("PHONE_VERIFY_CODE", "")
        val phoneNumber = bundle.getString("PHONE_NUMBER", "")
        val sessionKey = bundle.getString("PHONE_SEND_SESSION_KEY", "")
        // An empty or missing verify code or phone number throws NullPointerException to the
        // caller instead of reporting a login failure. The session key is not checked and may be
        // passed on as an empty string.
        if (TextUtils.isEmpty(verifyCode)) {
            throw NullPointerException("LoginCommonConstant.PHONE_LOGIN_VERIFY_CODE 不可为空")
        }
        if (TextUtils.isEmpty(phoneNumber)) {
            throw NullPointerException("LoginCommonConstant.PHONE_LOGIN_NUMBER 不可为空")
        }

        // 检查验证码登录
        YWLogin.phoneLogin(
            sessionKey,
            verifyCode,
            phoneNumber,
            object : SimpleYWLoginCallback() {
                override fun onError(errCode: Int, s: String) {
                    super.onError(errCode, s)
                    extraParams.put("yw_error_code", errCode.toString())
                    handleLoginFailure(-9,
                        s, Exception("手机号登录失败: $s"))
                }

                override fun onSuccess(jsonObject: JSONObject) {
                    super.onSuccess(jsonObject)
                    val response: YWLoginResponse = YWLoginResponse.parse(jsonObject)
                    // Success needs both a zero code and isSuccess; otherwise the response code is
                    // stored as yw_error_code and the response message becomes the failure text.
                    if (response.code == 0 && response.isSuccess) {
                        handleLoginSuccess(response.ywGuid, response.ywKey, jsonObject)
                    } else {
                        val errMsg: String = response.getMessage()
                        extraParams.put("yw_error_code", response.code.toString())
                        handleLoginFailure(
                            -9, errMsg,
                            Exception("手机号登录失败: $errMsg")
                        )
                    }
                }

                // Teenager status results are ignored here.
                override fun onTeenagerStatus(ywTeenagerStatusModel: YWTeenagerStatusModel) {
                }
            })
    }

    private fun oneKeyLogin(activity: Activity) {
        // 一键登录
        YWLogin.phoneAutoLoginWithoutUI(
            activity,
            object : DefaultYWCallback() {
                override fun onPhoneAutoLogin(ywLoginUserModel: YWLoginUserModel) {
                    super.onPhoneAutoLogin(ywLoginUserModel)
                    logAction("一键登录", "onPhoneAutoLogin success")

                    // isok is set directly here. The guid is converted to a string, and no JSON is
                    // passed, so this success path supplies null for jsonObject.
                    extraParams.put("isok", "1")
                    handleLoginSuccess(
                        ywLoginUserModel.ywGuid.toString(),
                        ywLoginUserModel.ywKey,
                        null
                    )
                }

                override fun onError(errCode: Int, message: String) {
                    super.onError(errCode, message)
                    logAction(
                        "一键登录",
                        "判断能否一键登录：{code=$errCode,message=$message}"
                    )
                    // Logs out with an empty bundle before reporting the failure. The reported
                    // message is fixed text, and the SDK message appears only in the exception.
                    logout(Bundle())
                    // The same error code is stored under both param_FailCode and yw_error_code.
                    extraParams.put("param_FailCode", errCode.toString())
                    extraParams.put("yw_error_code", errCode.toString())
                    handleLoginFailure(
                        -9,
                        "登录失败",
                        Exception("登录失败: $message")
                    )
                }

                override fun onPhoneAutoLoginCancel(errCode: Int, s: String) {
                    super.onPhoneAutoLoginCancel(errCode, s)
                    // A cancel is stored as the literal "cancel" instead of a numeric code and is
                    // reported with a null message.
                    extraParams.put("yw_error_code", "cancel")
                    handleLoginFailure(
                        -9,
                        null,
                        Exception("取消一键登录 $s")
                    )
                }
            })
    }

    override fun refreshToken(bundle: Bundle?, listener: ITokenRefreshListener?) {
        YWLoginResponse.refreshToken(bundle, listener, "Phone")
    }
}
