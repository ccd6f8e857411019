/*
 * Drives WeChat login and WeChat token refresh on top of BaseLoginHelper's failure, logout and
 * statistics hooks. Login runs in order: startLoginUi sends an auth request to the WeChat app.
 * onLoginActivityCreated reads the app's callback and, on success, hands the code to YWLogin
 * through WXLoginExchangeYWKey. Credentials end up in LoginServerConfig, which onInnerLogin fills
 * and onLogout clears. Refresh chains two async steps: a WXRefreshTokenTask re-fetches WeChat
 * tokens, then refreshYWKey renews the YW guid and key. The listener always hears the result
 * through postToMainThread. extraParams collects step outcomes that the success and failure
 * statistics report.
 */
package com.ixlefen.reader.login.server.impl.wxlogin

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import com.qq.reader.common.Init
import com.qq.reader.common.readertask.protocol.WXRefreshTokenTask
import com.qq.reader.component.logger.Logger
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolTask
import com.ixlefen.component.rdm.RDM
import com.ixlefen.component.task.ReaderTaskHandler
import com.ixlefen.dreamer.common.wx.WXApiManager
import com.ixlefen.reader.login.server.api.ITokenRefreshListener
import com.ixlefen.reader.login.server.impl.BaseLoginHelper
import com.ixlefen.reader.login.server.impl.LoginFunnelStatUtil
import com.ixlefen.reader.login.server.impl.LoginServerConfig
import com.ixlefen.reader.login.server.impl.R
import com.ixlefen.reader.login.server.impl.SimpleYWLoginCallback
import com.ixlefen.ywlogin.YWLogin
import org.json.JSONException
import org.json.JSONObject

class WXLoginHelper : BaseLoginHelper() {
    /**
     * One request object is reused for every login attempt; scope and state are set again before
     * each send.
     */
    private val authRequest = SendAuth.Req()

    override fun getLoginType(): Int = 2

    override fun getDefaultErrorCode(): Int = -4

    override fun startLoginUi(activity: Activity, params: Bundle?) {
        try {
            val wxApi = WXApiManager.getOrCreateWxApi(activity.application)
            // If the WeChat app is missing, no request is sent and the failure uses code 0 rather
            // than the default -4. Any exception here is only printed and reaches no failure
            // handler.
            if (wxApi.isWXAppInstalled) {
                authRequest.apply {
                    scope = "snsapi_userinfo"
                    state = "ixlefen_dreamer_wx_login"
                }
                wxApi.sendReq(authRequest)
                logAction("login by wx", "start")
                extraParams["do_login"] = "installed"
                LoginFunnelStatUtil.statLoginStart("weixin")
            } else {
                extraParams["do_login"] = "not installed"
                logAction("login by wx", "failed:didn't install wx client")
                extraParams["tripartite_error_code"] = "not installed"
                handleLoginFailure(0, "请安装微信", Exception("未安装微信客户端"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The logout message is loaded before the null check, so it is read even when the bundle is
     * absent.
     */
    override fun onLoginActivityCreated(activity: Activity, intent: Bundle?) {
        val app = Init.appContext
        val logoutMsg = app.resources.getString(R.string.logout_of_data)
        intent ?: return
        val loginSdkCallbackType =
            intent.getInt("THIRD_LOGIN_SDK_CALLBACK_TYPE", 0)
        // Only callbacks tagged with type 2 are handled; any other value, including the default 0
        // for a missing key, returns without side effects.
        if (loginSdkCallbackType != 2) {
            return
        }
        val type = intent.getInt("type")
        var needLogout = false
        var isNeedShowLogoutMsg = false
        val status = intent.getString("status")
        logAction("onThirdLoginSdkCallback", "loginReceiver status:$status")
        // Any status other than exactly "success" is recorded as the error code, and a null status
        // is recorded as "unknown". A status such as "denied" is recorded here but matches none of
        // the branches below, so it causes no failure and no logout.
        if (!TextUtils.equals("success", status)) {
            extraParams["tripartite_error_code"] = status ?: "unknown"
        }
        if (!TextUtils.isEmpty(status)) {
            if ("success".equals(status, ignoreCase = true)) {
                // A successful status whose "type" is not 2 falls through silently, with no login
                // and no failure.
                when (type) {
                    2 -> {
                        val code = intent.getString("code")
                        Logger.i("WXLoginHelper", "[onThirdLoginSdkCallback] weixin login. code = $code", true)
                        if (code != null) {
                            loginByWeixinCode(activity, code)
                            LoginFunnelStatUtil.statAuth("weixin")
                        } else {
                            handleLoginFailure(-4, null, Exception("微信登录失败"))
                        }
                    }
                }
            } else if ("error".equals(status, ignoreCase = true)) {
                // The error and empty-status cases log out and show the logout message; a cancel
                // logs out without it.
                needLogout = true
                isNeedShowLogoutMsg = true
                handleLoginFailure(-4, null, Exception("微信登录失败"))
            } else if ("cancel".equals(status, ignoreCase = true)) {
                needLogout = true
                handleLoginFailure(-4, null, Exception("微信登录取消"))
            }
        } else {
            // A null or empty status is treated as an unknown error.
            needLogout = true
            isNeedShowLogoutMsg = true
            handleLoginFailure(-4, null, Exception("微信其他登录错误"))
        }
        // Logout runs after handleLoginFailure, so the failure is reported before credentials are
        // cleared.
        if (needLogout) {
            val extra = Bundle()
            if (isNeedShowLogoutMsg) {
                extra.putString("logout_msg", logoutMsg)
            }
            logout(extra)
        }
    }

    override fun onLoginFailure(errorCode: Int, msg: String?, exception: Exception?) {
        logAction(
            "quick login by weixin",
            "loginFailed :login type =" + getLoginType() + ", errCode =" + errorCode + ", errMsg=" + msg + ", exception = " + exception?.message
        )
        // isok "0" marks this statistic as failed; onInnerLogin sends the same event with "1".
        extraParams["isok"] = "0"
        RDM.stat(
            "event_login_by_wx",
            false,
            0,
            0,
            extraParams,
            true,
            false,
            Init.appContext
        )
        LoginFunnelStatUtil.statLoginEnd("weixin", extraParams)
    }

    override fun onInnerLogin(guid: String?, ywKey: String?, dataJsonObject: JSONObject?) {
        dataJsonObject?.let {
            // WeChat credentials are returned inside the login data under these keys
            LoginServerConfig.setWxAccessToken(it.optString("contextId"))
            LoginServerConfig.setWxOpenId(it.optString("inputUserId"))
            LoginServerConfig.setUnionId(it.optString("challenge"))
            LoginServerConfig.setRefreshToken(it.optString("deviceType"))
            LoginServerConfig.setWxScope(it.optString("deviceDisplaytype"))
            LoginFunnelStatUtil.logOpenIdAndToken(
                "WX",
                it.optString("inputUserId"),
                it.optString("contextId")
            )

            // This is only recorded when the data object is present; a login with null data still
            // reports isok "1".
            extraParams["get_accesstoken_and_exchange_ywkey"] = "success"
        }
        logAction("do login by weixin", "loginSuccess")
        extraParams["isok"] = "1"
        RDM.stat(
            "event_login_by_wx",
            true,
            0,
            0,
            extraParams,
            false,
            false,
            Init.appContext
        )
        LoginFunnelStatUtil.statLoginFailEnd("weixin")
    }

    override fun onLogout(params: Bundle?) {
        // The WeChat scope is not cleared here, unlike the other four WeChat values stored at
        // login.
        LoginServerConfig.setWxAccessToken(null)
        LoginServerConfig.setRefreshToken(null)
        LoginServerConfig.setWxOpenId(null)
        LoginServerConfig.setUnionId(null)
    }

    /**
     * The refresh uses the stored refresh token. Results arrive through the net task listener and,
     * on success, pass into refreshYWKey, so the listener hears exactly once on each shown path.
     */
    override fun refreshToken(params: Bundle?, listener: ITokenRefreshListener?) {
        logAction("refreshToken", "WX Token 开始刷新")

        val task = WXRefreshTokenTask(LoginServerConfig.getRefreshToken())
        task.registerNetTaskListener(object : ReaderJSONNetTaskListener {
            override fun onConnectionError(netTask: ReaderProtocolTask?, exp: java.lang.Exception?) {
                extraParams["refresh_token"] = "failed"

                logAction("refreshToken", "failure onConnectionError")
                postToMainThread {
                    listener?.onTokenRefreshError(exp, null)
                }
            }

            override fun onConnectionRecieveData(netTask: ReaderProtocolTask?, strResponse: String?, timeMs: Long) {
                // This stores the new WeChat tokens into LoginServerConfig before the YW key step
                // reads them back.
                val isTokenGet = saveAccessTokenResponse(strResponse)
                if (isTokenGet) {
                    logAction("async get access_token", "success")

                    extraParams["refresh_token"] = "success"
                    val tempAccessToken = LoginServerConfig.getWxAccessToken()
                    val tempOpenID = LoginServerConfig.getWxOpenId()
                    // The WeChat token and openid are passed along, but the YW check below uses
                    // the stored login uin and key.
                    refreshYWKey(tempAccessToken, tempOpenID, listener)
                } else {
                    logAction("refreshToken", "failure isTokenGet == false")
                    postToMainThread {
                        listener?.onTokenRefreshError(
                            Exception("Token 获取失败"),
                            null
                        )
                    }
                }
            }

        })
        ReaderTaskHandler.getInstance().addTask(task)
    }

    /**
     * 微信登录，使用code从微信获取access_token，然后用access_token去YW换ywguid, ywkey
     */
    private fun loginByWeixinCode(activity: Activity, code: String) {
        extraParams["get_code"] = "success"
        // "success" is passed as a fixed second argument, and the callback keeps a reference to
        // the activity for the phone-binding step.
        YWLogin.weixinLoginByCode(code, "success", WXLoginExchangeYWKey(this, activity))
    }

    private fun saveAccessTokenResponse(response: String?): Boolean {
        return try {
            val `object` = JSONObject(response)
            // Missing or small errcode values count as success: optInt returns 0 when the key is
            // absent. For example, errcode 40030 gives false, while a body with no errcode is
            // stored.
            if (`object`.optInt("errcode") > 40000) {
                logAction(
                    "async get access_token",
                    "fail:$response"
                )
                return false
            }
            val accessToken = `object`.optString("access_token")
            val openID = `object`.optString("openid")
            val refreshToken = `object`.optString("refresh_token")
            val scope = `object`.optString("scope")
            val unionId = `object`.optString("unionid")

            // Fields missing from the response are stored as empty strings, because optString
            // returns "" rather than null.
            LoginServerConfig.setWxAccessToken(accessToken)
            LoginServerConfig.setWxOpenId(openID)
            LoginServerConfig.setUnionId(unionId)
            LoginServerConfig.setRefreshToken(refreshToken)
            LoginServerConfig.setWxScope(scope)
            logAction("do login by weixin", "openconnect login ok, got Token")
            true
        } catch (e: JSONException) {
            logAction(
                "async get access_token",
                "fail:$e"
            )
            false
        }
    }

    private fun refreshYWKey(
        wxAccessToken: String,
        wxOpenId: String,
        listener: ITokenRefreshListener?
    ) {
        logAction("do login by weixin", "start exchangeYWKey")
        val callback =
            object : SimpleYWLoginCallback() {
                override fun onAutoCheckLoginStatus(
                    code: Int,
                    msg: String?,
                    dataJsonObject: JSONObject?
                ) {
                    super.onAutoCheckLoginStatus(code, msg, dataJsonObject)
                    var isSuccess = false
                    // A safe call on a null object yields null, and null is not equal to 0, so a
                    // null response fails. Success needs both code 0 and a "data" object:
                    // {"code":0,"data":{...}} succeeds, while {"code":0} alone reports an error.
                    if (dataJsonObject?.optInt("code", -1) == 0) {
                        dataJsonObject.optJSONObject("data")
                            ?.let { data ->
                                val guid = data.optString("ywGuid")
                                val key = data.optString("ywKey")
                                LoginServerConfig.setLoginUin(guid)
                                LoginServerConfig.setLoginKey(key)
                                isSuccess = true
                            }
                    }

                    // The listener gets the result on the posted block, after the new guid and key
                    // are stored, so a listener can read them straight away.
                    postToMainThread {
                        if (isSuccess) {
                            listener?.onTokenRefreshSuccess(null)
                        } else {
                            listener?.onTokenRefreshError(
                                Exception("WX Token 刷新失败"),
                                null
                            )
                        }
                    }
                    logAction("do login by weixin", "WX Token 刷新完成,是否刷新成功: $isSuccess")
                }
            }

        // The current uin and key are checked against YW, and the callback overwrites them with
        // the returned pair.
        val uin = LoginServerConfig.getLoginUin()
        val key = LoginServerConfig.getLoginKey()
        try {
            // toLong() throws for an empty or non-numeric UIN; the throw is logged and the listener
            // receives an error.
            YWLogin.autoCheckLoginStatus(uin.toLong(), key, callback)
        } catch (e: Throwable) {
            logAction(
                "quick login by wx",
                "autoCheckLoginStatus exception " + e.message
            )
            postToMainThread {
                listener?.onTokenRefreshError(Exception("WX Token 刷新失败", e), null)
            }
        }
    }
}
