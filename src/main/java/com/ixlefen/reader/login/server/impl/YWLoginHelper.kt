/*
 * Logs in with an account and password taken from a Bundle through YWLogin.pwdLogin, then hands a
 * successful result to queryUserBindPhone from the base class rather than finishing the login
 * itself. Both SDK errors and rejected responses go to handleLoginFailure with code -9. The
 * lifecycle hooks are empty, and token refresh is delegated to YWLoginResponse under the "YW" tag.
 */
package com.ixlefen.reader.login.server.impl

import android.app.Activity
import android.os.Bundle
import com.ixlefen.reader.login.server.api.ITokenRefreshListener
import com.ixlefen.reader.login.server.impl.phone.YWLoginResponse
import com.ixlefen.ywlogin.YWLogin
import com.ixlefen.ywlogin.callbacks.DefaultYWCallback
import org.json.JSONObject

class YWLoginHelper : BaseLoginHelper() {
    override fun getLoginType(): Int {
        return 52
    }

    override fun onLoginFailure(errCode: Int, errMsg: String?, exception: Exception?) {
    }

    override fun onInnerLogin(ywGuid: String?, ywKey: String?, jsonObject: JSONObject?) {
    }

    override fun onLogout(bundle: Bundle?) {
    }

    override fun startLoginUi(activity: Activity, bundle: Bundle?) {
        // Without a bundle there are no credentials, so the call returns without starting a login
        // or reporting a failure.
        if (bundle == null) {
            return
        }
        YWLogin.pwdLogin(
            activity,
            bundle.getString("YW_LOGIN_ACCOUNT", ""),
            bundle.getString("YW_LOGIN_PASSWORD", ""),
            object : DefaultYWCallback() {
                override fun onError(errCode: Int, message: String) {
                    // Unlike the rejected-response branch, an SDK error does not record
                    // yw_error_code in extraParams.
                    super.onError(errCode, message)
                    handleLoginFailure(
                        -9,
                        message,
                        Exception("账号密码登录失败: $message")
                    )
                }

                override fun onSuccess(jsonObject: JSONObject) {
                    super.onSuccess(jsonObject)
                    val response: YWLoginResponse = YWLoginResponse.parse(jsonObject)
                    // Both a zero code and isSuccess are required; for example, code 0 with
                    // isSuccess false still goes to the failure branch.
                    if (response.code == 0 && response.isSuccess) {
                        queryUserBindPhone(
                            activity,
                            response.ywGuid,
                            response.ywKey,
                            jsonObject
                        )
                    } else {
                        val errMsg: String = response.getMessage()
                        extraParams.put("yw_error_code", response.code.toString())
                        handleLoginFailure(
                            -9,
                            errMsg,
                            Exception("账号密码登录失败: $errMsg")
                        )
                    }
                }
            })
    }

    override fun refreshToken(bundle: Bundle?, listener: ITokenRefreshListener?) {
        YWLoginResponse.refreshToken(bundle, listener, "YW")
    }
}
