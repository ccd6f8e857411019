/*
 * A singleton that sends login, token refresh, verification-code and phone-binding requests to one
 * current login helper, and records funnel statistics through LoginFunnelStatUtil around those
 * calls. The helper is first chosen from LoginServerConfig.getLoginType(). Each login() replaces
 * it using the bundle's login_type, reusing the existing instance when the class already matches.
 * passExtra, handleActivityResult and refreshToken all act on whichever helper is current at that
 * moment. The login listener is stored here and only handed to the helper inside login(), so it
 * must be set before the attempt starts. Verification-code results are delivered through
 * runOnMainThread, which relies on the handler captured when the singleton was built.
 */
package com.ixlefen.reader.login.server.impl

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.qq.reader.component.logger.Logger
import com.ixlefen.component.rdm.RDM
import com.ixlefen.reader.login.server.api.IPhoneBindCallback
import com.ixlefen.reader.login.server.api.IPhoneBindController
import com.ixlefen.reader.login.server.api.IPhoneBindRenderProvider
import com.ixlefen.reader.login.server.api.ILoginListener
import com.ixlefen.reader.login.server.api.ITokenRefreshListener
import com.ixlefen.reader.login.server.api.IVerifyNumCallback
import com.ixlefen.reader.login.server.impl.phone.PhoneLoginHelper
import com.ixlefen.reader.login.server.impl.qidian.QDLoginHelper
import com.ixlefen.reader.login.server.impl.qqlogin.QQLoginHelper
import com.ixlefen.reader.login.server.impl.wxlogin.WXLoginHelper
import com.ixlefen.ywlogin.YWLogin
import com.ixlefen.ywlogin.callbacks.DefaultYWCallback
import com.ixlefen.ywlogin.login.YWLoginManager

/**
 * 登录核心类。对外隔离各种登录逻辑，只保留核心方法
 */
class LoginServerManger private constructor() {

    /**
     * 登录监听器
     */
    private var loginListener: ILoginListener? = null

    /**
     * 绑定手机号渲染接口
     */
    private var phoneBindRenderProvider: IPhoneBindRenderProvider? = null

    /**
     * 手机号绑定控制器
     */
    private var phoneBindController: IPhoneBindController? = null

    /**
     * 创建时所在线程的处理器
     */
    private var handler: Handler? = Looper.myLooper().run {
        // The handler is bound to the looper of the thread that constructs the singleton, and
        // stays null if that thread has no looper.
        if (this != null) {
            Handler(this)
        } else {
            null
        }
    }

    /**
     * 登录辅助类. 通过loginProviderType 创建不同的登录辅助类实现
     */
    private var loginHelper: BaseLoginHelper = createLoginHelper(LoginServerConfig.getLoginType())


    /**
     * Returns the stored controller if one exists. Otherwise it builds a new anonymous controller
     * on each call that goes straight to YWLogin. bindPhone reads loginKey and loginUin and
     * performs a one-key bind without UI. autoBindPhone also reads the phone number, the
     * verification code and the session key, which sendPhoneCode2 puts under
     * PHONE_SEND_SESSION_KEY on success. In both methods a null error message is replaced by a
     * default text before callback.onError.
     */
    fun getPhoneBindController(): IPhoneBindController {
        return phoneBindController ?: object : IPhoneBindController {
            override fun bindPhone(activity: Activity, info: Bundle, callback: IPhoneBindCallback) {
                val loginKey = info.getString("loginKey")
                val loginUin = info.getString("loginUin")
                LoginUtil.beforeOneKeyBind(loginUin, loginKey)
                YWLogin.phoneAutoBindWithoutUI(activity, loginUin, loginKey, object : DefaultYWCallback() {
                    override fun onError(code: Int, msg: String?) {
                        super.onError(code, msg)
                        callback.onError(code, msg ?: "一键绑定失败")
                    }

                    override fun onPhoneAutoBind() {
                        super.onPhoneAutoBind()
                        callback.onBindSuccess()
                    }
                })
            }

            override fun autoBindPhone(info: Bundle, callback: IPhoneBindCallback) {
                val loginKey = info.getString("loginKey")
                val loginUin = info.getString("loginUin")
                val phoneNumber = info.getString("PHONE_NUMBER")
                val verifyCode = info.getString("PHONE_VERIFY_CODE")
                val sendSessionKey = info.getString("PHONE_SEND_SESSION_KEY")
                LoginUtil.beforePhoneCodeBind(loginUin, loginKey, phoneNumber, verifyCode, sendSessionKey)
                YWLogin.phoneBind(loginUin, loginKey, phoneNumber, verifyCode, sendSessionKey, object : DefaultYWCallback() {
                    override fun onError(code: Int, msg: String?) {
                        callback.onError(code, msg ?: "绑定失败")
                    }

                    override fun onPhoneBind() {
                        callback.onBindSuccess()
                    }
                })
            }
        }
    }

    fun getPhoneBindRenderProvider(): IPhoneBindRenderProvider? {
        return phoneBindRenderProvider
    }

    /**
     * 创建登录辅助类
     *
     * 相同实现不会重复创建。
     */
    private fun createLoginHelper(loginProviderType: Int): BaseLoginHelper {
        // Example: type 2 gives a WXLoginHelper, and the current instance is kept if it already is
        // one. Any type outside 1, 2, 50, 51 and 52 gives a NoLoginHelper.
        return when (loginProviderType) {
            1 -> {
                if (loginHelper is QQLoginHelper) loginHelper else QQLoginHelper()
            }
            2 -> {
                if (loginHelper is WXLoginHelper) loginHelper else WXLoginHelper()
            }
            50 -> {
                if (loginHelper is QDLoginHelper) loginHelper else QDLoginHelper()
            }
            51 -> {
                if (loginHelper is PhoneLoginHelper) loginHelper else PhoneLoginHelper()
            }
            52 -> {
                if (loginHelper is YWLoginHelper) loginHelper else YWLoginHelper()
            }

            else -> {
                NoLoginHelper()
            }
        }
    }


    /**
     * 是否可用，由当前登录辅助类判断
     */
    fun isAvailable(): Boolean {
        return loginHelper.hasCachedLogin()
    }


    /**
     * 根据 login_type 选择登录辅助类并发起登录
     */
    fun login(activity: Activity, bundle: Bundle) {
        Logger.i("LoginServerManger", "login 触发登录", true)
        val type = bundle.getInt("login_type", -1)
        // A missing login_type reads as -1 and falls through to NoLoginHelper. That case is only
        // logged as an error, and the login still goes on.
        loginHelper = createLoginHelper(type)
        if (loginHelper is NoLoginHelper) {
            Logger.e("LoginServerManger", "login loginHelper is NoLoginHelper 异常场景!", true)
        }
        // release() runs before the listener is attached and the UI is started, whether the helper
        // was reused or newly built.
        loginHelper.release()
        Logger.i("LoginServerManger", "开始登录,登录类型: $type 登录监听: $loginListener", true)
        loginHelper.setLoginListener(loginListener)
        loginHelper.startLoginUi(activity, bundle)
    }

    /**
     * 将额外参数交给当前登录辅助类处理
     */
    fun passExtra(extra: Bundle) {
        // The extra bundle is passed to the current helper's logout, so its effect depends on
        // which helper the last login() selected.
        loginHelper.logout(extra)
    }

    /**
     * 获取手机验证码
     */
    fun obtainPhoneVerifyNum(activity: Activity, callback: IVerifyNumCallback?, info: Bundle) {
        sendPhoneCode2(activity, callback, info)
    }

    /**
     * 发送手机验证码，区号为 +86 时只发送号码本身
     */
    fun sendPhoneCode2(activity: Activity, callback: IVerifyNumCallback?, info: Bundle) {
        val loginKey = info.getString("loginKey")
        val loginUin = info.getString("loginUin")
        val phoneArea = info.getString("PHONE_AREA", "")
        val phoneNumber = info.getString("PHONE_NUMBER", "")
        val verifyNumType = info.getInt("PHONE_VERIFY_TYPE", 1)
        // Both checks throw before any request is sent, so callers must always supply PHONE_AREA
        // and PHONE_NUMBER.
        if (TextUtils.isEmpty(phoneArea)) {
            throw NullPointerException("LoginCommonConstant.PHONE_AREA 不可为空")
        }
        if (TextUtils.isEmpty(phoneNumber)) {
            throw NullPointerException("LoginCommonConstant.PHONE_NUMBER 不可为空")
        }
        // Example: area "+86" with number "13800000000" sends "13800000000", while area "+852"
        // with "91234567" sends "+85291234567".
        val number = if (!TextUtils.isEmpty(phoneArea) && phoneArea == "+86") {
            phoneNumber
        } else {
            phoneArea + phoneNumber
        }
        // This map is shared by both callbacks below and is filled with isok and, on failure,
        // yw_error_code before being reported.
        val arg = HashMap<String, String>()
        YWLoginManager.getInstance().sendPhoneCode(activity, loginUin, loginKey, number, verifyNumType, 1,
                object : SimpleYWLoginCallback() {
                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        Logger.e("LoginServerManger", "[onError] code = $code message = $msg", true)
                        val bundle = Bundle()
                        // Error code -11047 is shown with a fixed bind-limit message, and every
                        // other code shows the SDK's own message.
                        if (code == -11047) {
                            bundle.putString("PHONE_TOAST_MSG", "该手机号绑定账号数已超限")
                        } else {
                            bundle.putString("PHONE_TOAST_MSG", msg)
                        }
                        bundle.putBoolean("PHONE_SEND_SUCCESS", false)
                        arg["isok"] = "0"
                        arg["yw_error_code"] = code.toString()
                        RDM.stat("event_login_by_getcode", false, 0, 0, arg, false, false, activity)
                        // The error code is placed under yw_error_code, so statLoginEnd uses it as
                        // param2 for the "sendcode" form.
                        LoginFunnelStatUtil.statLoginEnd("sendcode", arg)
                        // Failure is also reported through onVerifySuccess; receivers must check
                        // the PHONE_SEND_SUCCESS flag in the bundle.
                        runOnMainThread { callback?.onVerifySuccess(bundle) }
                    }

                    override fun onSendPhoneCode(sessionKey: String) {
                        super.onSendPhoneCode(sessionKey)
                        val bundle = Bundle()
                        // An empty session key is treated as a failed send and reported with
                        // yw_error_code "-1".
                        if (!TextUtils.isEmpty(sessionKey)) {
                            bundle.putString("PHONE_TOAST_MSG", "验证码已发送")
                            bundle.putBoolean("PHONE_SEND_SUCCESS", true)
                            bundle.putString("PHONE_SEND_SESSION_KEY", sessionKey)
                            arg["isok"] = "1"
                            RDM.stat("event_login_by_getcode", true, 0, 0, arg, false, false, activity)
                            LoginFunnelStatUtil.statLoginFailEnd("sendcode")
                        } else {
                            bundle.putString("PHONE_TOAST_MSG", "验证码发送失败")
                            bundle.putBoolean("PHONE_SEND_SUCCESS", false)
                            arg["isok"] = "0"
                            arg["yw_error_code"] = "-1"
                            RDM.stat("event_login_by_getcode", false, 0, 0, arg, false, false, activity)
                            LoginFunnelStatUtil.statLoginEnd("sendcode", arg)
                        }
                        runOnMainThread { callback?.onVerifySuccess(bundle) }
                    }
                })
        // The "sendcode" start is recorded after the request has been handed to the SDK. The end
        // stats in the callbacks measure their timeout from this entry.
        LoginFunnelStatUtil.statLoginStart("sendcode")
    }

    /**
     * 交给当前登录辅助类处理
     */
    fun handleActivityResult(activity: Activity, data: Bundle?) {
        loginHelper.onLoginActivityCreated(activity, data)
    }

    /**
     * 在主线程时直接执行，否则投递到 handler
     */
    fun runOnMainThread(invoke: () -> Unit) {
        val mainLooper = Looper.getMainLooper()
        val currLooper = Thread.currentThread()
        // When called off the main thread, the action is posted to the handler from the
        // constructing thread. If handler is null, because there was no looper or release() ran,
        // the safe call skips the post and the action never runs.
        if (mainLooper.thread == currLooper) {
            invoke.invoke()
        } else {
            handler?.post {
                invoke.invoke()
            }
        }
    }

    /**
     * 进行token 刷新
     */
    fun refreshToken(bundle: Bundle?, listener: ITokenRefreshListener?) {
        // The start time is taken before delegating. Each outcome then calls the caller's listener
        // first and records the end stat afterwards, with "0" for success and "-1" for error.
        LoginFunnelStatUtil.statCheckStatusStart()
        Logger.i("LoginServerManger", "[refreshToken]: $bundle", true)
        loginHelper.refreshToken(bundle, object : ITokenRefreshListener {
            override fun onTokenRefreshSuccess(bundle: Bundle?) {
                listener?.onTokenRefreshSuccess(bundle)
                LoginFunnelStatUtil.statCheckStatusEnd("0")
            }

            override fun onTokenRefreshError(e: Throwable?, bundle: Bundle?) {
                listener?.onTokenRefreshError(e, bundle)
                LoginFunnelStatUtil.statCheckStatusEnd("-1")
            }
        })
    }

    /**
     * 设置登录监听
     */
    fun setLoginListener(loginListener: ILoginListener?) {
        this.loginListener = loginListener
    }

    /**
     * 设置绑定手机号渲染接口
     */
    fun setPhoneBindRenderProvider(phoneBindRenderProvider: IPhoneBindRenderProvider) {
        this.phoneBindRenderProvider = phoneBindRenderProvider
    }


    /**
     * Clears the listener and the handler but keeps the render provider and the current helper.
     * After this call, off-main-thread runOnMainThread calls are dropped.
     */
    fun release() {
        Logger.i("LoginServerManger", "release: $loginListener $phoneBindRenderProvider", true)
        this.loginListener = null
        this.handler = null
    }

    /**
     * getInstance is exposed as a static method for Java callers and always returns the single
     * instance held by Helper.
     */
    companion object {

        @JvmStatic
        fun getInstance(): LoginServerManger {
            return Helper.getManager()
        }
    }

    /**
     * The nested object creates the manager when it is first accessed, so the handler captures the
     * looper of whichever thread calls getInstance first.
     */
    private object Helper {
        private val manager = LoginServerManger()

        fun getManager(): LoginServerManger {
            return manager
        }
    }

}
