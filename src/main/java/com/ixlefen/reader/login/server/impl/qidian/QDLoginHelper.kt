/*
 * Runs login through a separate login activity, started by LoginHelper.startYWLoginActivity with
 * request code 4099 and a set of title and button style values. The activity result comes back
 * later through onLoginActivityCreated as a bundle, and only a result carrying callback type 1 and
 * request code 4099 is handled. An OK result passes the returned key and guid to
 * queryUserBindPhone, while a cancel logs out and reports a failure. The success and failure hooks
 * record stats under the "account" funnel label and the event_login_by_qd event.
 */
package com.ixlefen.reader.login.server.impl.qidian

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import com.qq.reader.common.Init
import com.ixlefen.component.rdm.RDM
import com.ixlefen.reader.login.server.api.ITokenRefreshListener
import com.ixlefen.reader.login.server.impl.BaseLoginHelper
import com.ixlefen.reader.login.server.impl.LoginFunnelStatUtil
import com.ixlefen.reader.login.server.impl.phone.YWLoginResponse
import com.ixlefen.ywlogin.ui.constans.LoginConstance
import com.ixlefen.ywlogin.ui.helper.LoginHelper
import org.json.JSONObject

class QDLoginHelper : BaseLoginHelper() {
    override fun getLoginType(): Int {
        return 50
    }

    override fun onLoginFailure(errCode: Int, errMsg: String?, exception: Exception?) {
        logAction(
            "quick login by qd", "loginFailed :"
                    + "login type ="
                    + getLoginType()
                    + ", errCode ="
                    + errCode
                    + ", errMsg="
                    + errMsg
                    + ", exception = "
                    + (if (exception == null) null else exception.message)
        )

        extraParams.put("isok", "0")
        RDM.stat("event_login_by_qd ", false, 0, 0, extraParams, true, false, Init.appContext)
        LoginFunnelStatUtil.statLoginEnd("account", extraParams)
    }

    override fun onInnerLogin(ywGuid: String?, ywKey: String?, jsonObject: JSONObject?) {
        LoginFunnelStatUtil.logOpenIdAndToken("QD", ywGuid, ywKey)
        logAction("quick login by qd", "loginSuccess")
        extraParams.put("isok", "1")
        RDM.stat("event_login_by_qd ", true, 0, 0, extraParams, false, false, Init.appContext)
        LoginFunnelStatUtil.statLoginFailEnd("account")
    }

    override fun onLogout(bundle: Bundle?) {
    }

    override fun startLoginUi(activity: Activity, bundle: Bundle?) {
        val params: ContentValues = ContentValues()
        //设置标题背景色
        params.put("title_bg", "#3399ff")
        //设置标题文本
        params.put("title_txt", "起点账号登录")
        //设置标题文本颜色
        params.put("title_txt_color", "#ffffff")
        //设置登录按钮背景色
        params.put("login_btn_bg", "#3399ff")
        //设置登录按钮文字
        params.put("log_btn_txt", "登录")
        //设置登录按钮文字颜色
        params.put("login_btn_txt_color", "#ffffff")
        // 4099 must match the requestCode check in onLoginActivityCreated; otherwise the result of
        // this launch is ignored.
        LoginHelper.startYWLoginActivity(
            activity,
            4099,
            params
        )
        LoginFunnelStatUtil.statLoginStart("account")
    }

    override fun onLoginActivityCreated(activity: Activity, bundle: Bundle?) {
        if (bundle == null) {
            return
        }
        val sdkCallbackType: Int = bundle.getInt(
                "THIRD_LOGIN_SDK_CALLBACK_TYPE", 0)
        // Bundles whose callback type is missing (read as 0) or set to any value other than 1 are
        // ignored.
        if (sdkCallbackType != 1) {
            return
        }
        val requestCode = bundle.getInt(
                "ACTIVITY_REQUEST_CODE", 0)
        val resultCode = bundle.getInt(
                "ACTIVITY_RESULT_CODE", 0)
        val intent: Intent? = bundle.getParcelable<Parcelable>("ACTIVITY_INTENT_DATA") as? Intent
        // The intent is read before the request-code check, but nothing uses it unless the code is
        // 4099.
        if (requestCode != 4099) {
            return
        }
        if (resultCode == Activity.RESULT_OK) {
            // 登录成功，从intent中取出登录成功后的信息
            if (intent == null) {
                return
            }
            val tempYwKey: String? = intent.getStringExtra(LoginConstance.YWKEY)
            // A missing key becomes an empty string and a missing guid becomes 0, so
            // queryUserBindPhone can receive "0" and "".
            val ywKey: String = if (tempYwKey == null) {
                ""
            } else {
                tempYwKey
            }
            val ywGuid: Long = intent.getLongExtra(LoginConstance.YWGUID, 0)
            queryUserBindPhone(activity, ywGuid.toString(), ywKey, null)
            LoginFunnelStatUtil.statLoginSdkEnd("account", ywGuid.toString())
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // 返回的时候回调
            extraParams.put("yw_error_code", "cancel")
            // A cancel reports code -8, unlike the -9 used for other failures in these helpers.
            // Result codes other than OK and CANCELED are dropped with no report.
            logout(null)
            handleLoginFailure(
                -8,
                null,
                Exception("起点登录取消")
            )
        }
    }

    override fun refreshToken(bundle: Bundle?, listener: ITokenRefreshListener?) {
        YWLoginResponse.refreshToken(bundle, listener, "QD")
    }
}
