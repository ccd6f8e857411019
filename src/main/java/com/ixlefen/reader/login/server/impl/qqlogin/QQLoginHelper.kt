/*
 * Drives QQ login. startLoginUi opens QQ authorization through QQApiManager with a
 * QQLoginListener, and onLoginActivityCreated forwards the hosting activity's result to that same
 * listener. The listener later calls exchangeYWKey, whose callback continues the login. The
 * failure and success hooks record the isok flag in extraParams and send RDM and funnel stats.
 * refreshToken checks the stored login uin and key with YWLogin and writes the refreshed values
 * back to LoginServerConfig, while onLogout clears the QQ token, openId and pay token that the
 * listener stored.
 */
package com.ixlefen.reader.login.server.impl.qqlogin

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import com.qq.reader.common.Init
import com.tencent.tauth.Tencent
import com.ixlefen.component.rdm.RDM
import com.ixlefen.dreamer.common.qq.QQApiManager
import com.ixlefen.reader.login.server.api.ITokenRefreshListener
import com.ixlefen.reader.login.server.impl.BaseLoginHelper
import com.ixlefen.reader.login.server.impl.LoginFunnelStatUtil
import com.ixlefen.reader.login.server.impl.LoginServerConfig
import com.ixlefen.reader.login.server.impl.SimpleYWLoginCallback
import com.ixlefen.ywlogin.YWLogin
import org.json.JSONObject

internal class QQLoginHelper : BaseLoginHelper() {
    /**
     * Set only by startLoginUi, and passed to Tencent by onLoginActivityCreated, so it is null if
     * that activity result arrives before any login was started.
     */
    private var loginListener:QQLoginListener? = null

    override fun getLoginType() = 1

    override fun getDefaultErrorCode() = -3

    override fun onLoginFailure(errorCode: Int, errorMessage: String?, exception: Exception?) {
        logAction("quick login by qq", "loginFailed :login type =${getLoginType()}, errCode =$errorCode, errMsg=$errorMessage, exception = ${exception?.message}", )
        // extraParams already holds any error code set by the listener or the exchange callback,
        // so the stat below sends it together with isok "0".
        extraParams["isok"] = "0"
        RDM.stat("event_login_by_qq", false, 0, 0, extraParams, true, false, Init.appContext)
        LoginFunnelStatUtil.statLoginEnd("qq",extraParams)
    }


    override fun onInnerLogin(ywGUID: String?, ywKey: String?, infoJson: JSONObject?) {
        logAction("do login by qq", "loginSuccess")
        extraParams["isok"] = "1"
        RDM.stat("event_login_by_qq", true, 0, 0, extraParams, false, false, Init.appContext)
        LoginFunnelStatUtil.statLoginFailEnd("qq")
    }

    override fun onLogout(data: Bundle?) {
        LoginServerConfig.setQqAccessToken("")
        LoginServerConfig.setQqOpenId("")
        LoginServerConfig.setQqPayToken("")
        logAction("quick login by qq", "logout")
    }

    override fun startLoginUi(activity: Activity, data: Bundle?) {
        val qqApi = QQApiManager.getTencentApi(activity)
        // A still-valid session is logged out first, so the login below starts a new
        // authorization.
        if (qqApi.isSessionValid) {
            qqApi.logout(activity)
        }
        loginListener = QQLoginListener(this, activity)
        qqApi.login(activity, "get_simple_userinfo", loginListener)
        logAction("quick login by qq", "start")
        extraParams["do_login_type"] = "quick"
        LoginFunnelStatUtil.statLoginStart("qq")
    }

    override fun onLoginActivityCreated(activity: Activity, data: Bundle?) {
        // Returns unless data exists and marks a third-party SDK callback of type 1.
        data ?: return
        val sdkCallbackType = data.getInt("THIRD_LOGIN_SDK_CALLBACK_TYPE", 0)
        if (sdkCallbackType != 1) {
            return
        }
        val requestCode = data.getInt("ACTIVITY_REQUEST_CODE", 0)
        val resultCode = data.getInt("ACTIVITY_RESULT_CODE", 0)
        val intentData = data.getParcelable<Parcelable>("ACTIVITY_INTENT_DATA") as? Intent
        // Only these two request codes are handled; other request codes, and result codes other
        // than OK and CANCELED, are ignored.
        if (requestCode == 10102 || requestCode == 11101) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // A false return from Tencent.onActivityResultData is treated as a failure
                    // with tripartite_error_code "unknown".
                    if(!Tencent.onActivityResultData(requestCode, resultCode, intentData, loginListener)){
                        extraParams["tripartite_error_code"] = "unknown"
                        handleLoginFailure(-3, "登录失败，请重试", Exception("loginListener is null"))
                    }
                }
                Activity.RESULT_CANCELED -> {
                    // Unlike the other failure paths, cancel logs out first and then reports
                    // failure with a null message.
                    logout(null)
                    extraParams["tripartite_error_code"] = "cancel"
                    handleLoginFailure(-3, null, Exception("QQ登录取消"))
                }
            }
        }
    }

    override fun refreshToken(data: Bundle?, tokenRefreshListener: ITokenRefreshListener?) {
        logAction("refreshToken", "QQ Token 开始刷新")
        val ywCallback = object : SimpleYWLoginCallback() {
            override fun onAutoCheckLoginStatus(code: Int, msg: String?, jsonObject: JSONObject?) {
                super.onAutoCheckLoginStatus(code, msg, jsonObject)
                var success = false
                // A null reply or any code other than 0 leaves success false.
                val ok = jsonObject?.optInt("code", -1)==0
                if (ok) {
                    val infoObj = jsonObject?.optJSONObject("data")
                    if(infoObj!=null){
                        val ywGuid = infoObj.optString("ywGuid")
                        val ywKey = infoObj.optString("ywKey")
                        // Login type 1 matches getLoginType, and the refreshed guid and key
                        // overwrite the stored values that the next refresh reads.
                        LoginServerConfig.setLoginType(1)
                        LoginServerConfig.setLoginUin(ywGuid)
                        LoginServerConfig.setLoginKey(ywKey)
                        success = true
                    }
                }
                // The listener is notified through postToMainThread in both outcomes; the log line
                // after it is not posted.
                this@QQLoginHelper.postToMainThread {
                    if(success){
                        tokenRefreshListener?.onTokenRefreshSuccess(null)
                    } else{
                        tokenRefreshListener?.onTokenRefreshError(Exception("QQ Token 刷新失败"),null)
                    }
                }
                logAction("refreshToken", "QQ Token 刷新完成,是否刷新成功: $success")
            }
        }
        // Reads the values that a successful refresh writes in the callback above.
        val guid: String = LoginServerConfig.getLoginUin()
        val ywKey: String = LoginServerConfig.getLoginKey()
        // toLong throws on an empty or non-numeric guid. The exception is logged and
        // tokenRefreshListener receives an error in that case.
        try {
            YWLogin.autoCheckLoginStatus(guid.toLong(), ywKey, ywCallback)
        } catch (e: Throwable) {
            logAction("quick login by qq", "autoCheckLoginStatus exception ${e.message}")
            this@QQLoginHelper.postToMainThread {
                tokenRefreshListener?.onTokenRefreshError(Exception("QQ Token 刷新失败", e), null)
            }
        }
    }

    internal fun exchangeYWKey(activity: Activity,accesstoken: String, openid: String) {
        logAction("quick login by qq", "start exchangeYWKey")
        // The callback gets this helper and the activity so that a successful exchange can
        // continue with queryUserBindPhone.
        YWLogin.qqConnectSdkLogin(accesstoken, openid, QQLoginExchangeYWKeyCallback(this, activity))
    }

}
