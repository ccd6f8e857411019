/*
 * Handles the result of exchanging a QQ access token for a ywGuid and ywKey through YWLogin. A
 * reply with code 0 and a data object hands both values to QQLoginHelper.queryUserBindPhone. Every
 * other outcome records yw_error_code in the helper's extraParams and reports failure with error
 * code -3.
 */
package com.ixlefen.reader.login.server.impl.qqlogin

import android.app.Activity
import com.ixlefen.reader.login.server.impl.LoginFunnelStatUtil
import com.ixlefen.reader.login.server.impl.SimpleYWLoginCallback
import org.json.JSONObject

/**
 * @description 用OpenAPI获取到的Token，调用YWLogin换取YWKey的回调
 */
internal class QQLoginExchangeYWKeyCallback(
    private val loginHelper: QQLoginHelper,
    private val activity: Activity) : SimpleYWLoginCallback() {

    override fun onError(code: Int, msg: String) {
        // Only code -11068 shows the server's own message to the user; any other code gets the
        // generic retry text.
        val errorMsg = if (code == -11068) {
            msg
        } else {
            "登录失败，请重新登录"
        }
        loginHelper.extraParams["yw_error_code"] = code.toString()
        loginHelper.handleLoginFailure(-3, errorMsg, Exception("yw login failed , code :$code ,msg : $msg"))
    }

    override fun onSuccess(jsonObject: JSONObject?) {
        if (jsonObject == null) {
            loginHelper.extraParams["yw_error_code"] = "unknown"
            loginHelper.handleLoginFailure(-3, "登录失败，请重新登录", Exception("yw login jsonobject is null"))
            return
        }
        // A missing code defaults to -1, so it takes the failure branch below and records "-1" as
        // yw_error_code.
        val code = jsonObject.optInt("code", -1)
        if (code == 0) {
            val data = jsonObject.optJSONObject("data")
            if (data != null) {
                val ywGuid = data.optString("ywGuid")
                // optString yields an empty string for an absent key, so empty values still reach
                // queryUserBindPhone.
                val ywKey = data.optString("ywKey")
                loginHelper.logAction("quick login by qq", "exchangeYWKey ok")
                loginHelper.queryUserBindPhone(activity, ywGuid, ywKey, null)
                LoginFunnelStatUtil.statLoginSdkEnd("qq", ywGuid)
            } else {
                loginHelper.extraParams["yw_error_code"] = "unknown"
                loginHelper.handleLoginFailure(-3, "登录失败，请重新登录", Exception("yw login json data is null"))
            }
        } else {
            loginHelper.extraParams["yw_error_code"] = code.toString()
            loginHelper.handleLoginFailure(-3, "登录失败，请重新登录", Exception("yw login code = $code"))
        }
    }

}
