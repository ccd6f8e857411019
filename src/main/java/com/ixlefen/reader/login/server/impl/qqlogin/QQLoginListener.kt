/*
 * Receives the QQ open SDK authorization result and turns it into a YWLogin exchange. onComplete
 * checks that the response is a non-empty JSON object and passes it to handleLoginResult. That
 * method needs access_token, expires_in and openid, stores them in the Tencent API object and
 * LoginServerConfig, then calls QQLoginHelper.exchangeYWKey. Every rejected response goes through
 * onError, which records tripartite_error_code and reports failure -3 to the helper.
 */
package com.ixlefen.reader.login.server.impl.qqlogin

import android.app.Activity
import android.text.TextUtils
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import com.ixlefen.dreamer.common.qq.QQApiManager
import com.ixlefen.reader.login.server.impl.LoginFunnelStatUtil
import com.ixlefen.reader.login.server.impl.LoginServerConfig
import org.json.JSONObject

/**
 * @description 和openSdk相关
 */
internal class QQLoginListener(
    private val loginHelper: QQLoginHelper,
    private val activity: Activity
) : IUiListener {


    /**
     *  处理openconnect返回的授权信息，并用token换取登录凭证
     */
    fun handleLoginResult(jsonObject: JSONObject) {
        // 获取登录的状态
        val accessToken = jsonObject.optString("access_token")
        val expiresIn = jsonObject.optString("expires_in")
        val openId = jsonObject.optString("openid")
        val payToken = jsonObject.optString("pay_token")
        // pay_token is not required, and an empty one is stored as is. If openid is empty, for
        // example, nothing is stored and onError gets code -1.
        if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expiresIn) && !TextUtils.isEmpty(openId)) {
            val qqApi = QQApiManager.getTencentApi(activity)
            qqApi.setAccessToken(accessToken, expiresIn)
            qqApi.openId = openId
            LoginServerConfig.setQqAccessToken(accessToken)
            LoginServerConfig.setQqOpenId(openId)
            LoginServerConfig.setQqPayToken(payToken)
            loginHelper.logAction("quick login by qq", "openconnect login ok, got Token")

            // 调用YWLogin，用第三方token换取登录凭证
            loginHelper.exchangeYWKey(activity, accessToken, openId)
            //埋点：openId，accessToken
            LoginFunnelStatUtil.logOpenIdAndToken("QQ",openId,accessToken)
            LoginFunnelStatUtil.statAuth("qq")

        } else {
            // If toString throws, errorMsg is null and the message ends in "null".
            val errorMsg = kotlin.runCatching {
                jsonObject.toString()
            }.getOrNull()
            onError(UiError(-1,"openconnect tokenerror,$errorMsg", null))
        }
    }


    /**
     * 取消qq登录的回调
     */
    override fun onCancel() {
        // qq授权中意外终止
        loginHelper.extraParams["tripartite_error_code"] = "cancel"
        // Cancel records "cancel" as the error code, matching the RESULT_CANCELED path in
        // QQLoginHelper.
        loginHelper.handleLoginFailure(-3, "登录取消", Exception("openconnect login cancel"))
    }

    /**
     * qq登录成功后的回调
     */
    override fun onComplete(response: Any?) {
        loginHelper.logAction("quick login by qq", "openconnect login complete")
        if (response == null) {
            onError(UiError(-1,"onpenconnect onComplete response is null", null))
            return
        }
        // The response must be a JSONObject, since any other type makes this cast throw.
        val jsonObject = response as JSONObject
        if (jsonObject.length() == 0) {
            onError(UiError(-1,"onpenconnect onComplete response length is 0", null))
            return
        }
        //返回json，包涵AccessToken、openid等信息
        handleLoginResult(jsonObject)
    }

    /**
     * qq登录失败的回调
     */
    override fun onError(e: UiError?) {
        // A null UiError is recorded as the string "null".
        loginHelper.extraParams["tripartite_error_code"] = "${e?.errorCode}"
        loginHelper.handleLoginFailure(-3, "登录失败，请重新登录", Exception("openconnect login error :${e?.errorMessage}"))

    }

    override fun onWarning(warningCode: Int) {
        TODO("Not yet implemented")
    }

}
