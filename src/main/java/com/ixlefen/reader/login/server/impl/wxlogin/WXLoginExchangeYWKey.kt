/*
 * Handles the result of exchanging a WeChat authorization code for a YW guid and key, which
 * WXLoginHelper.loginByWeixinCode starts. Both failure paths write the same two extraParams keys
 * and report error code -4 through the helper's handleLoginFailure. The success path sends the
 * whole "data" object on to the helper's phone-binding query.
 */
package com.ixlefen.reader.login.server.impl.wxlogin

import android.app.Activity
import com.ixlefen.reader.login.server.impl.LoginFunnelStatUtil
import com.ixlefen.ywlogin.callbacks.DefaultYWCallback
import org.json.JSONObject

class WXLoginExchangeYWKey(
    private val loginHelper: WXLoginHelper,
    private val activity: Activity
) : DefaultYWCallback() {

    override fun onError(code: Int, msg: String?) {
        super.onError(code, msg)
        // These keys are read later by the helper's failure statistics, so they must be set before
        // handleLoginFailure runs.
        loginHelper.extraParams["get_accesstoken_and_exchange_ywkey"] = "fail"
        loginHelper.extraParams["yw_error_code"] = "$code"
        loginHelper.handleLoginFailure(
            -4,
            "登录失败，请重新登录",
            Exception("wx login failed , code :$code ,msg : $msg")
        )
        loginHelper.logAction(
            "get wx access_token and exchange ywkey",
            "fail:code :$code ,msg : $msg"
        )
    }

    override fun onSuccess(jsonObject: JSONObject) {
        super.onSuccess(jsonObject)
        loginHelper.logAction("do login by weixin", "onSuccess called")
        val dataJsonObject = jsonObject.optJSONObject("data")
        if (dataJsonObject != null) {
            loginHelper.logAction(
                "do login by weixin",
                "get wx access_token and exchange ywkey success"
            )
            // optString returns an empty string for a missing key, so a "data" object without
            // ywGuid or ywKey still goes on to queryUserBindPhone with empty values.
            val ywGuid = dataJsonObject.optString("ywGuid")
            val ywKey = dataJsonObject.optString("ywKey")
            loginHelper.queryUserBindPhone(activity, ywGuid, ywKey, dataJsonObject)
            LoginFunnelStatUtil.statLoginSdkEnd("weixin", ywGuid)
        } else {
            // A success callback with no "data" object counts as a failure; the error code is
            // recorded as "unknown" because the server sent none.
            loginHelper.extraParams["get_accesstoken_and_exchange_ywkey"] = "fail"
            loginHelper.extraParams["yw_error_code"] = "unknown"
            loginHelper.handleLoginFailure(
                -4,
                "登录失败，请重新登录",
                Exception("onSuccess dataJsonObject == null")
            )
            loginHelper.logAction(
                "get wx access_token and exchange ywkey",
                "fail:onSuccess dataJsonObject == null"
            )
        }
    }
}
