/*
 * Shared base for one login method: subclasses start the UI, do their own post-login work and
 * refresh tokens, while this class keeps login state in LoginServerConfig and reports results.
 * queryUserBindPhone asks YWLogin whether the account has a phone bound. It then either goes
 * straight to handleLoginSuccess or shows the bind screen through the provider, whose callbacks
 * lead to success or to handleLoginFailure. Both endings save or clear state on the calling
 * thread, then notify the listener on the main thread. They then call release, which drops the
 * listener and extraParams, so a listener must be set again for the next login.
 */
package com.ixlefen.reader.login.server.impl

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import com.qq.reader.component.logger.Logger
import com.qq.reader.login.client.impl.XXLoginActivityCollector
import com.ixlefen.reader.login.server.api.ILoginListener
import com.ixlefen.reader.login.server.api.IPhoneBindCallback
import com.ixlefen.reader.login.server.api.IPhoneBindRenderProvider
import com.ixlefen.reader.login.server.api.ITokenRefreshListener
import com.ixlefen.ywlogin.YWLogin
import com.ixlefen.ywlogin.callbacks.DefaultYWCallback
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import org.json.JSONObject

abstract class BaseLoginHelper {
    /**
     * Held only until a login ends; release sets it to null.
     */
    private var loginListener: ILoginListener?  = null

    /**
     * Diagnostic values gathered during one login, such as param_FailCode and yw_error_code. They
     * are cleared by release.
     */
    val extraParams: MutableMap<String, String> = HashMap()

    /**
     * 开启登录
     */
    abstract fun startLoginUi(activity: Activity, extras: Bundle?)


    /**
     * 界面创建后，可以做一些初始化准备工作
     */
    open fun onLoginActivityCreated(activity: Activity, extras: Bundle?) {}



    /**
     * 登录成功后，内部登录处理
     */
    abstract fun onInnerLogin(loginUin: String?, loginKey: String?, extras: JSONObject?)

    /**
     * 登录失败回调
     */
    abstract fun onLoginFailure(code: Int, errMsg: String?, e: Exception?)


    /**
     * 登出处理
     */
    abstract fun onLogout(extras: Bundle?)







    /**
     * 获取登录类型
     */
     abstract fun getLoginType(): Int

    /**
     * 刷新登录态
     */
    abstract fun refreshToken(extras: Bundle?, refreshTokenListener: ITokenRefreshListener?)

    /**
     * 默认错误code
     */
    open fun getDefaultErrorCode(): Int {
        // Passed as the code to handleLoginFailure whenever YWLogin or the bind flow reports an
        // error.
        return 0
    }



    /**
     * 是否拥有缓存登录
     */
    open fun hasCachedLogin(): Boolean {
        // A non-empty stored login key counts as a cached login; logout clears the key, so this
        // turns false after it.
        return !TextUtils.isEmpty(LoginServerConfig.getLoginKey())
    }

    /**
     * 默认处理登录失败
     */
    open fun handleLoginFailure(code: Int, errMsg: String?, e: Exception?) {
        val loginType = getLoginType()

        // 重置为非登录状态
        val bundle = Bundle()
        // Code -1 marks the failure as caused by an expired login, which onLogout receives as
        // isTriggerByOutOfDate.
        bundle.putBoolean("isTriggerByOutOfDate", -1 == code)
        logout(bundle)
        LoginServerConfig.setLoginType(-1)

        // failCode classifies the exception as 10000 by default, 1001 for a timeout, 1005 for a
        // refused connection, 1006 for no route and 1007 for a bad argument. A null e, or a socket
        // error whose message lacks the matching text, keeps 10000.
        var failCode = 10000
        // 网络超时
        if (e is SocketTimeoutException) {
            failCode = 1001
        } else if (e is SocketException) {
            // ConnectException is a subclass of SocketException, so it has to be tested inside
            // this branch to get its own code.
            if (e is ConnectException) {
                val msg: String? = e.message
                // A null message yields -1, the same as text not found.
                val specIndex = msg?.indexOf("ECONNREFUSED") ?: -1
                if (specIndex != -1) failCode = 1005
            } else {
                val msg: String? = e.message
                val specIndex = msg?.indexOf("No route") ?: -1
                if (specIndex != -1) failCode = 1006
            }
        } else if (e is IllegalArgumentException) {
            failCode = 1007
        }

        extraParams["param_FailCode"] = failCode.toString()
        logAction("loginFailed", "登录失败: $code $errMsg")
        // The subclass hook runs on the calling thread, after the state is cleared but before the
        // listener is told.
        onLoginFailure(code, errMsg, e)

        // 主线程通知
        postToMainThread {
            logAction("loginFailed", "主线程通知失败: $code $errMsg")
            // The listener is read when the block runs, not when it is posted.
            getLoginListener()?.onLoginError(null, createErrorBundle(errMsg, loginType, code))

            // Dropping the listener after it has been told means a later result in the same
            // session reaches no listener.
            release()
        }
    }

    /**
     * 查询手机是否绑定
     */
    fun queryUserBindPhone(activity: Activity, ywGuid: String, ywKey: String, extras: JSONObject?) {
        logAction("queryUserBindPhone", "start")

        // Without a bind-screen provider, the phone check is skipped and the login is treated as
        // already bound.
        if (LoginServerManger.getInstance().getPhoneBindRenderProvider() == null) {
            logAction("queryUserBindPhone", "no support")
            handleAlreadyBindPhone(ywGuid, ywKey, extras)
            return
        }

        YWLogin.phoneIsBind(ywGuid, ywKey, object : DefaultYWCallback() {
            override fun onError(code: Int, msg: String?) {
                // The code is stored before handleLoginFailure, so it stays in extraParams until
                // the posted release clears it.
                extraParams["yw_error_code"] = code.toString()
                handleLoginFailure(
                    getDefaultErrorCode(), "登录失败，请重新登录",
                    Exception("yw login code is $code")
                )

                logAction("queryUserBindPhone", "onError | code: $code msg: $msg")
            }

            override fun onPhoneIsBind(isBind: Boolean) {
                // 若判定已绑定，则不再弹出绑定页，直接进行登录流程
                if (isBind) {
                    // 已经绑定手机号
                    handleAlreadyBindPhone(ywGuid, ywKey, extras)
                } else {
                    // The callback carries the guid, key and extras, so a later bind result can
                    // finish or fail this same login.
                    bindPhoneNumber(
                        activity,
                        ywGuid,
                        ywKey,
                        BindPhoneNumberCallback(this@BaseLoginHelper, ywGuid, ywKey, extras)
                    )
                }
                logAction("queryUserBindPhone", "phoneIsBind : $isBind")
            }
        })
    }

    /**
     * 手机号已绑定，处理登录逻辑
     */
    protected open fun handleAlreadyBindPhone(
        loginUin: String?,
        loginKey: String?,
        extras: JSONObject?
    ) {
        logAction("alreadyBindPhone", "已经绑定手机号")
        handleLoginSuccess(loginUin, loginKey, extras)
    }

    /**
     * yw绑定成功回调
     */
    protected open fun handlePhoneAutoBind(loginUin: String?, loginKey: String?, extras: JSONObject?) {
        handleLoginSuccess(loginUin, loginKey, extras)
    }


    /**
     * 绑定手机号
     */
    open fun bindPhoneNumber(activity: Activity, loginUin: String?, loginKey: String?, yWCallback: DefaultYWCallback?) {
        logAction("bindPhoneNumber", "开始绑定手机号")

        val bindBundle = Bundle()
        bindBundle.putString("loginKey", loginKey)
        bindBundle.putString("loginUin", loginUin)
        val provider: IPhoneBindRenderProvider? = LoginServerManger.getInstance().getPhoneBindRenderProvider()
        // With a null provider nothing is rendered and yWCallback is never called.
        provider?.renderPhoneBind(
            activity, bindBundle,
            object : IPhoneBindCallback {
                override fun onBindSuccess() {
                    // Each bind outcome is forwarded to yWCallback: success goes to
                    // onPhoneAutoBind, a result to onPhoneAutoBindCancel and an error to onError.
                    // BindPhoneNumberCallback turns the last two into login failures.
                    yWCallback?.onPhoneAutoBind()
                }

                override fun onBindResult(resultCode: Int, resultMsg: String) {
                    yWCallback?.onPhoneAutoBindCancel(resultCode, resultMsg)
                }

                override fun onError(resultCode: Int, resultMsg: String) {
                    yWCallback?.onError(resultCode, resultMsg)
                }
            })
    }

    /**
     * 默认处理登录成功
     */
    open fun handleLoginSuccess(loginUin: String?, loginKey: String?, extras: JSONObject?) {
        // The uin, key and type are saved before onInnerLogin, so the subclass already sees the
        // new login state.
        LoginServerConfig.setLoginUin(loginUin)
        LoginServerConfig.setLoginKey(loginKey)
        LoginServerConfig.setLoginType(getLoginType())

        logAction("loginSuccess", "准备交由 innerLoginSuccess 处理")
        onInnerLogin(loginUin, loginKey, extras)
        
        // 登录后后续处理
        postToMainThread {
            logAction("loginSuccess", "主线通知登录完成 : loginListener == null: ${getLoginListener() == null}")
            // The listener is notified before release clears it and before
            // XXLoginActivityCollector closes the login screens. The success bundle carries only
            // the login type.
            getLoginListener()?.onLoginSuccess(createSuccessBundle())

            //释放所有强引用
            release()

            // finish XXLoginActivity
            XXLoginActivityCollector.finishAll()

        }
    }

    fun setLoginListener(loginListener: ILoginListener?) {
        this.loginListener = loginListener
    }

    protected fun getLoginListener(): ILoginListener? {
        return loginListener
    }

    open fun logout(extras: Bundle?) {
        logAction("logout", "loginUIN: ${LoginServerConfig.getLoginUin()} loginType: ${LoginServerConfig.getLoginType()}")
        // 将登录态去除
        LoginServerConfig.setLoginKey("")
        // Login type -1 means not logged in, the same value that handleLoginFailure sets.
        LoginServerConfig.setLoginType(-1)
        LoginServerConfig.setLoginUin("")

        // Subclass cleanup runs after the stored login state has already been cleared.
        onLogout(extras)
    }


    /**
     * 切换主线程后，进行处理。
     */
    protected fun postToMainThread(block: () -> Unit) {
        // Threading is left to LoginServerManger, so the block may run after this method returns.
        LoginServerManger.getInstance().runOnMainThread(block)
    }


    /**
     * 创建错误bundle
     */
    protected fun createErrorBundle(errMsg: String?, loginType: Int, errCode: Int): Bundle {
        val bundle = Bundle()
        bundle.putString("errMsg", errMsg)
        bundle.putInt("login_type", loginType)
        bundle.putInt("errCode", errCode)
        return bundle
    }

    /**
     * 创建登录成功bundle
     */
    protected fun createSuccessBundle(): Bundle {
        val bundle = Bundle()
        bundle.putInt("login_type", getLoginType())

        return bundle
    }


    /**
     * 释放登录缓存
     */
    open fun release() {
        extraParams.clear()
        logAction("release", "释放 loginListener: $loginListener 登录类型: {${getLoginType()}}")
        loginListener = null
    }

    open fun logAction(action: String?, result: String?) {
        Logger.i("BaseLoginHelper", "action:$action | result:$result", true)
    }


    /**
     * Bridges the bind screen's outcome back to the helper. Auto-bind success completes the login.
     * An error or a cancelled bind records yw_error_code and fails the login with the default
     * error code, which also logs the user out.
     */
    private class BindPhoneNumberCallback(
        loginHelper: BaseLoginHelper,
        ywGuid: String?,
        ywKey: String?,
        extras: JSONObject?
    ) : DefaultYWCallback() {
        private val loginHelper: BaseLoginHelper
        private val ywGuid: String?
        private val ywKey: String?
        private val extras: JSONObject?

        init {
            this.loginHelper = loginHelper
            this.ywGuid = ywGuid
            this.ywKey = ywKey
            this.extras = extras
        }

        override fun onPhoneAutoBind() {
            super.onPhoneAutoBind()
            loginHelper.handlePhoneAutoBind(ywGuid, ywKey, extras)
        }

        override fun onError(code: Int, msg: String) {
            super.onError(code, msg)
            loginHelper.extraParams["yw_error_code"] = code.toString()
            loginHelper.handleLoginFailure(
                loginHelper.getDefaultErrorCode(), msg,
                Exception("login onError $code $msg")
            )
        }

        override fun onPhoneAutoBindCancel(code: Int, msg: String) {
            super.onPhoneAutoBindCancel(code, msg)
            // Cancelling the bind is treated the same as an error, so the user ends up logged out.
            loginHelper.extraParams["yw_error_code"] = code.toString()
            // 走登录失败逻辑，同时切换为未登录的状态
            loginHelper.handleLoginFailure(
                loginHelper.getDefaultErrorCode(), msg,
                Exception("login onError $code $msg")
            )
        }
    }

}
