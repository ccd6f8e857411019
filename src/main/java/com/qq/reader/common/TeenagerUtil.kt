/*
 * Runs the YWLogin teen-mode calls for the current login user and reports their results through a
 * CommonCallback of the status code. Both methods pass the user's uin and login key to YWLogin.
 * Errors are forwarded with a null message replaced by an empty string, and success reports the
 * status from the returned model.
 */
package com.qq.reader.common

import com.xx.reader.api.listener.CommonCallback
import com.ixlefen.dreamer.login.client.api.define.LoginManager
import com.ixlefen.ywlogin.YWLogin
import com.ixlefen.ywlogin.callbacks.DefaultYWCallback
import com.ixlefen.ywlogin.model.YWTeenagerStatusModel
import kotlin.jvm.JvmStatic

object TeenagerUtil {
    @JvmStatic
    fun checkTeenagerPassword(password: String?, commonCallback: CommonCallback<Int>?) {
        val user = LoginManager.getLoginUser()
        YWLogin.checkTeenagerPwd(user.loginUin, user.loginKey, password, object : DefaultYWCallback() {
            override fun onError(code: Int, message: String?) {
                super.onError(code, message)
                commonCallback?.onFailed(code, message?:"")
            }

            override fun onTeenagerStatus(model: YWTeenagerStatusModel?) {
                super.onTeenagerStatus(model)
                // A null model or a null status is reported as 0.
                commonCallback?.onSuccess(model?.status?:0)
            }
        })
    }

    @JvmStatic
    fun queryTeenagerStatus(commonCallback: CommonCallback<Int>?) {
        val user = LoginManager.getLoginUser()
        YWLogin.getTeenagerStatus(user.loginUin, user.loginKey, object : DefaultYWCallback() {
            override fun onError(code: Int, message: String?) {
                super.onError(code, message)
                commonCallback?.onFailed(code, message?:"")
            }

            // Here the model parameter is non-null, so its status is passed on unchanged.
            override fun onTeenagerStatus(ywTeenagerStatusModel: YWTeenagerStatusModel) {
                super.onTeenagerStatus(ywTeenagerStatusModel)
                commonCallback?.onSuccess(ywTeenagerStatusModel.status)
            }
        })
    }
}
