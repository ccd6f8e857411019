/*
 * Fills the login-helper slot with an implementation that performs no login: each callback and
 * entry point only writes an error log line, so any call that reaches it leaves just a log entry.
 */
package com.ixlefen.reader.login.server.impl

import android.app.Activity
import android.os.Bundle
import com.qq.reader.component.logger.Logger
import com.ixlefen.reader.login.server.api.ITokenRefreshListener
import org.json.JSONObject

class NoLoginHelper : BaseLoginHelper() {
    override fun onLoginFailure(errCode: Int, errMsg: String?, exception: Exception?) {
        Logger.e(TAG, "innerLoginFailed | cannot call innerLoginFailed")
    }

    override fun onInnerLogin(ywGuid: String?, ywKey: String?, jsonObject: JSONObject?) {
        Logger.e(TAG, "innerLoginSuccess | cannot call innerLoginSuccess")
    }

    override fun onLogout(bundle: Bundle?) {
        Logger.e(TAG, "innerLogout | cannot call innerLogout")
    }

    override fun getLoginType(): Int {
        // Returns -1, unlike the 50, 51 and 52 reported by the QD, phone and password helpers.
        return -1
    }

    override fun startLoginUi(activity: Activity, bundle: Bundle?) {
        Logger.e(TAG, "login | cannot call login")
    }

    /**
     * The listener is never invoked, so a caller waiting on a token refresh gets no callback from
     * here.
     */
    override fun refreshToken(bundle: Bundle?, listener: ITokenRefreshListener?) {
        Logger.e(TAG, "refreshToken | cannot call refreshToken")
    }

    companion object {
        private const val TAG = "NoLoginHelper"
    }
}
