/*
 * Runs a phone-binding screen that offers one-tap binding when YWLogin.phoneCanAutoLogin reports
 * it is available, and otherwise falls back to entering a phone number and an SMS code. onCreate
 * takes the caller's IPhoneBindCallback from the static sCallback and gets the bind controller
 * through the router. It then keeps a loading state until checkOneKeyBind picks one of the two
 * layouts. Both paths send the LOGIN_INFO bundle from the launching intent to
 * IPhoneBindController, guarded by mRequesting and the agreement checkbox. Every outcome,
 * including back navigation, reaches the stored callback through notifySuccess, notifyError or
 * notifyCancel, each of which finishes the activity.
 */
package com.qq.reader.login.client.impl

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.qq.reader.common.stat.spider.AppStaticPageStat
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor
import com.ixlefen.component.rdm.RDM
import com.ixlefen.component.router.YWRouter
import com.ixlefen.dreamer.common.ui.base.ReaderBaseActivity
import com.ixlefen.dreamer.common.ui.widget.ReaderToast
import com.ixlefen.reader.login.server.api.ILoginServerApi
import com.ixlefen.reader.login.server.api.IPhoneBindCallback
import com.ixlefen.reader.login.server.api.IPhoneBindController
import com.ixlefen.ywlogin.YWLogin
import com.ixlefen.ywlogin.callbacks.DefaultYWCallback
import com.ixlefen.ywlogin.model.IOperatorPreLogin
import com.ixlefen.ywlogin.ui.utils.KeyboardUtils

class XXPhoneBindActivity : ReaderBaseActivity() {
    private lateinit var mShowOther: View
    private lateinit var mOneKeyLayout: LinearLayout
    private lateinit var mVerifyToYWLogin: View
    private lateinit var mLoginByYwAccountView: View
    private lateinit var mCheckBox: CheckBox
    private lateinit var loginServerApi: ILoginServerApi
    private lateinit var phoneBindController: IPhoneBindController
    private lateinit var mPhoneInput: EditText
    private lateinit var mPhoneArea: TextView
    private lateinit var mSendCode: TextView
    private lateinit var mCodeInput: TextView
    private lateinit var mBackBtn: View
    private lateinit var mLoginButtonPhoneVerify: TextView
    private lateinit var userAgreementLayout: View
    private lateinit var mLoginByPhoneVerifyView: View
    private lateinit var mOneKeyLoginView: View
    private lateinit var mLoginPhoneType: TextView
    private lateinit var mLoginPhoneNumber: TextView
    private lateinit var mTvTitle: TextView
    private lateinit var mUserAgreementText: TextView
    /**
     * Set when a bind request is sent and never cleared, because every bind callback finishes the
     * activity; it blocks repeated taps for the rest of the screen's life.
     */
    private var mRequesting = false
    /**
     * Cache for the LOGIN_INFO bundle, filled on the first getLoginInfo call; bindByPhone writes
     * phone fields into this same object.
     */
    private var mLoginInfo: Bundle? = null
    /**
     * Session key returned by the code request; bindByPhone refuses to proceed while it is empty,
     * so a code must be requested first.
     */
    private var mSendSessionKey: String? = null
    /**
     * Caller's callback taken from sCallback in onCreate; when it is null, results are dropped but
     * the activity still finishes.
     */
    private var mCallback: IPhoneBindCallback? = null
    /**
     * Mirrors the checkbox through its change listener; it starts true and only becomes false once
     * the listener reports an unchecked state.
     */
    private var mAgreementChecked = true
    /**
     * Returns the LOGIN_INFO bundle and caches it in mLoginInfo; it throws a RuntimeException when
     * the intent lacks that extra, so launchers must always supply it.
     */
    private fun getLoginInfo(): Bundle {
        if (mLoginInfo != null) {
            return mLoginInfo!!
        }
        val bundle = intent.getBundleExtra(LOGIN_INFO)
        if (bundle == null) {
            throw RuntimeException("please check LOGIN_INFO")
        } else {
            mLoginInfo = bundle
            return bundle
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatisticsBinder.bindPage(this, AppStaticPageStat("login_by_other_phone_page"))
        // Moving the callback out of the companion hands it to this instance and keeps the static
        // field from holding it after launch; the caller must set sCallback before starting the
        // activity.
        mCallback = sCallback
        sCallback = null
        loginServerApi = YWRouter.navigation(ILoginServerApi::class.java) as ILoginServerApi
        phoneBindController = loginServerApi.phoneBindController
        setContentView(R.layout.xx_layout_login)

        // The loading state lasts until checkOneKeyBind's result calls showOneKeyLogin or
        // switchToPhoneVerify, both of which dismiss it.
        showLoading(getString(R.string.loading_word))
        initViews()
    }

    /**
     * Used by both bind paths when the agreement is not accepted: a toast plus a shake animation
     * on the agreement row.
     */
    private fun shakeAgreement() {
        showToast("请先同意用户协议")
        val shakeAnim = AnimationUtils.loadAnimation(this, R.anim.login_agreement_shake)
        userAgreementLayout.startAnimation(shakeAnim)
    }

    /**
     * Back navigation reports code -1 with an empty message through onBindResult, the same as the
     * title-bar back button.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        notifySuccess(-1, "")
    }

    private fun notifySuccess(code: Int, msg: String) {
        mCallback?.onBindResult(code, msg)
        finish()
    }

    /**
     * Code -11047 gets a fixed message about the number's bound-account limit in place of the
     * server text; other codes pass through unchanged before the screen closes.
     */
    private fun notifyError(code: Int, msg: String) {
        var msg = msg
        if (code == -11047) {
            msg = "该手机号绑定账号数已超限"
        }
        mCallback?.onError(code, msg);
        finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Reports each user interaction to SilentCallMonitor before the normal handling.
     */
    override fun onUserInteraction() {
        SilentCallMonitor.onUserInteraction()
        super.onUserInteraction()
    }

    private fun initViews() {
        mLoginPhoneNumber = findViewById(R.id.yw_one_login_number)
        mLoginPhoneType = findViewById(R.id.yw_one_login_service)
        mOneKeyLoginView = findViewById(R.id.one_key_login)
        mLoginByPhoneVerifyView = findViewById(R.id.root_login_by_phone_verify)
        mLoginByYwAccountView = findViewById(R.id.root_login_by_yw_account)
        mUserAgreementText = findViewById(R.id.user_agreement_text)
        mCodeInput = findViewById(R.id.ywlogin_codeInput)
        mSendCode = findViewById(R.id.ywlogin_sendCode)
        mPhoneArea = findViewById(R.id.ywlogin_phoneArea)
        mPhoneInput = findViewById(R.id.ywlogin_phoneInput)
        mLoginButtonPhoneVerify = findViewById(R.id.ywlogin_phoneLoginOrBind)
        mCheckBox = findViewById(R.id.user_agreement_checkbox)
        userAgreementLayout = findViewById(R.id.user_agreement_layout)
        mTvTitle = findViewById(R.id.profile_header_title)
        mVerifyToYWLogin = findViewById(R.id.verify_to_ywlogin)
        mOneKeyLayout = findViewById(R.id.yw_one_login_layout)
        mShowOther = findViewById(R.id.yw_one_login_change_other)
        // Texts are replaced so the shared login layout reads as a binding screen; the bind button
        // starts disabled until the code watcher enables it.
        mLoginButtonPhoneVerify.text = "绑定"
        findViewById<TextView>(R.id.yw_one_login_submit).text = "本机号码一键绑定"
        mLoginButtonPhoneVerify.isEnabled = false
        // LinkMovementMethod makes links inside the agreement text tappable, and a highlight color
        // of 0 removes the tint drawn on a tapped link.
        mUserAgreementText.movementMethod = LinkMovementMethod.getInstance()
        mUserAgreementText.highlightColor = 0
        mTvTitle.text = "手机绑定"
        val otherPhoneView = findViewById<TextView>(R.id.yw_one_login_change)
        otherPhoneView.text = "其他手机号绑定"
        otherPhoneView.setOnClickListener {
            switchToPhoneVerify()

            EventTrackAgent.trackView(it)
        }
        findViewById<View>(R.id.login_other_ll).visibility = View.GONE
        // The checkbox stays hidden until one of the two modes is chosen; each mode makes it
        // visible and unchecked.
        mCheckBox.visibility = View.INVISIBLE
        mCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            mAgreementChecked = isChecked

            EventTrackAgent.trackView(buttonView)
        }
        val topBar = findViewById<RelativeLayout>(R.id.common_titler)
        if (topBar != null) {
            topBar.background = null
        }
        mBackBtn = findViewById(R.id.profile_header_left_back)
        mBackBtn.setOnClickListener {
            notifySuccess(-1, "")

            EventTrackAgent.trackView(it)
        }
        // Starts the asynchronous check that decides between the one-tap layout and the
        // phone-and-code form.
        checkOneKeyBind()
    }

    private fun checkOneKeyBind() {
        Logger.d("XXPhoneBindActivity", "initOneKeyBindUI 获取是否可以一键绑定", true)
        // On error the screen falls back to the phone-and-code form; on success the pre-login
        // result supplies the masked number and the operator type shown in the one-tap layout.
        YWLogin.phoneCanAutoLogin(this, object : DefaultYWCallback() {
            override fun onError(code: Int, message: String) {
                super.onError(code, message)
                Logger.d("XXPhoneBindActivity", "当前手机号是否可以一键绑定：" + "false" + " code=" + code + " message=" + message, true)
                switchToPhoneVerify()
            }

            override fun onPhoneCanAutoLogin(iOperatorPreLogin: IOperatorPreLogin) {
                super.onPhoneCanAutoLogin()
                Logger.d("XXPhoneBindActivity", "当前手机号是否可以一键绑定：" + "true", true)
                showOneKeyLogin(iOperatorPreLogin)
            }
        })
    }

    private fun showOneKeyLogin(preLogin: IOperatorPreLogin) {
        // Unchecking the box makes the user accept the agreement explicitly before bindByOneKey
        // proceeds.
        mCheckBox.isChecked = false
        mCheckBox.visibility = View.VISIBLE
        mOneKeyLayout.visibility = View.GONE
        mShowOther.visibility = View.VISIBLE
        mShowOther.setOnClickListener {
            switchToPhoneVerify()

            EventTrackAgent.trackView(it)
        }
        mUserAgreementText.text = NoPwdLoginUtil.buildAgreementText(this, -1)
        dismissLoading()
        mOneKeyLoginView.visibility = View.VISIBLE
        mLoginByPhoneVerifyView.visibility = View.GONE
        // Asterisks in the masked number are shown as bullets, so "138****1234" becomes
        // "138••••1234"; an empty or null number leaves the view's existing text.
        val phoneNumber = preLogin.getPhoneNumber()
        if (!TextUtils.isEmpty(phoneNumber)) {
            mLoginPhoneNumber.text = phoneNumber!!.replace("\\*".toRegex(), "•")
        }
        mLoginPhoneType.text = NoPwdLoginUtil.getOperatorServiceName(this, preLogin.operatorType)
        mUserAgreementText.text = NoPwdLoginUtil.buildAgreementText(this, preLogin.operatorType)
        // The one-tap submit button gets its click handler only here, so it stays inactive unless
        // the pre-login check succeeded.
        findViewById<View>(R.id.yw_one_login_submit).setOnClickListener {
            bindByOneKey()

            EventTrackAgent.trackView(it)
        }
    }

    /**
     * Shows the phone-and-code form, resets the agreement checkbox and wires up the area picker,
     * send-code button, code watcher and bind button.
     */
    private fun switchToPhoneVerify() {
        mOneKeyLoginView.visibility = View.GONE
        mLoginByPhoneVerifyView.visibility = View.VISIBLE
        mVerifyToYWLogin.visibility = View.GONE
        mCheckBox.isChecked = false
        mCheckBox.visibility = View.VISIBLE
        mUserAgreementText.text = NoPwdLoginUtil.buildAgreementText(this, -1)
        mPhoneArea.setOnClickListener {
            openPhoneAreaPicker()

            EventTrackAgent.trackView(it)
        }
        dismissLoading()
        mSendCode.setOnClickListener {
            onSendPhoneVewCode(it)

            EventTrackAgent.trackView(it)
        }
        // Enables binding once the code has six or more characters: "12345" keeps the button
        // disabled and "123456" enables it; the code's content is not checked here.
        mCodeInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                mLoginButtonPhoneVerify.isEnabled = s.toString().length >= 6
            }
        })
        mLoginButtonPhoneVerify.setOnClickListener {
            bindByPhone()

            EventTrackAgent.trackView(it)
        }
    }

    /**
     * Checks, in order, the in-flight flag, the agreement, a non-empty phone, a non-empty code and
     * a received session key; each failed check returns with a toast or the shake, and only then
     * is the request sent.
     */
    private fun bindByPhone() {
        if (mRequesting) {
            return
        }
        //未同意协议
        if (!mAgreementChecked) {
            hideSoftInput()
            shakeAgreement()
            return
        }
        // Trimming with it <= ' ' removes spaces and control characters from both ends, so input
        // made only of spaces counts as empty.
        val phone = mPhoneInput.text.toString().trim { it <= ' ' }
        val code = mCodeInput.text.toString().trim { it <= ' ' }

        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号")
            return
        }
        if (TextUtils.isEmpty(code)) {
            showToast("请输入正确的验证码")
            return
        }
        if (TextUtils.isEmpty(mSendSessionKey)) {
            showToast("请点击发送验证码")
            return
        }
        // Phone number, code and session key go into the cached LOGIN_INFO bundle, which
        // autoBindPhone receives as its request data.
        showLoading(getString(R.string.bind_phone_loading))
        val data = getLoginInfo()
        data.putString("PHONE_NUMBER", phone)
        data.putString("PHONE_VERIFY_CODE", code)
        data.putString("PHONE_SEND_SESSION_KEY", mSendSessionKey)
        mRequesting = true
        phoneBindController.autoBindPhone(data, object : IPhoneBindCallback {
            override fun onBindResult(code: Int, msg: String) {
                notifySuccess(code, msg)
            }

            override fun onError(code: Int, msg: String) {
                notifyError(code, msg)
            }

            override fun onBindSuccess() {
                notifyCancel()
            }

        })

    }

    /**
     * Forwards to the caller's onBindSuccess and then closes the screen; both bind paths route
     * their success callback here.
     */
    private fun notifyCancel() {
        mCallback?.onBindSuccess()
        finish()
    }

    /**
     * One-tap binding needs no phone or code input; it sends the LOGIN_INFO bundle unchanged, with
     * this activity as context.
     */
    private fun bindByOneKey() {
        if (mRequesting) {
            return
        }
        //未同意协议
        if (!mAgreementChecked) {
            shakeAgreement()
            return
        }
        mRequesting = true
        showLoading(getString(R.string.bind_phone_loading))
        phoneBindController.bindPhone(this, getLoginInfo(), object : IPhoneBindCallback {
            override fun onBindResult(code: Int, msg: String) {
                notifySuccess(code, msg)
            }

            override fun onError(code: Int, msg: String) {
                notifyError(code, msg)
            }

            override fun onBindSuccess() {
                notifyCancel()
            }
        })
    }

    /**
     * Empty or null messages are ignored; the application context is used for the toast.
     */
    private fun showToast(msg: String) {
        if (TextUtils.isEmpty(msg)) {
            return
        }
        ReaderToast.makeTextWithDuration(getApplicationContext(), msg, Toast.LENGTH_SHORT).show()
    }

    private fun hideSoftInput() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val view = currentFocus
        if (view != null) {
            imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * Each countdown message with a positive count disables the send button, shows the count minus
     * one and reposts itself one second later. Starting from 60, the label runs from 59 down to 0,
     * and the message carrying 0 re-enables the button with its normal label. Other message codes
     * go to the base class.
     */
    override fun handleMessage(message: Message): Boolean {
        when (message.what) {
            MESSAGE_HANDLE_COUNT_DOWN -> {
                if (message.obj as Int > 0) {
                    mSendCode.isEnabled = false
                    // mHandler belongs to the base activity; reusing the same what code makes this
                    // a self-rescheduling loop.
                    val msg = mHandler.obtainMessage();
                    msg.what = message.what
                    msg.obj = message.obj as Int - 1
                    mSendCode.text = "已发送(" + msg.obj + "秒)"
                    mHandler.sendMessageDelayed(msg, 1000L)
                } else {
                    mSendCode.isEnabled = true
                    mSendCode.text = "发送验证码"
                }
                return true
            }
            else -> {
                return super.handleMessage(message);
            }
        }
    }

    /**
     * The picker's answer comes back through onActivityResult under REQUEST_PHONE_AREA.
     */
    private fun openPhoneAreaPicker() {
        KeyboardUtils.hideSoftInput(this)
        PhoneAreaActivity.start(this, REQUEST_PHONE_AREA)
        overridePendingTransition(R.anim.login_slide_in_right, R.anim.login_slide_out_left)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picker returns the area code in the "code" extra; an empty or missing value keeps
        // the current area text.
        if (requestCode == REQUEST_PHONE_AREA && data != null) {
            val areaCode = data.getStringExtra("code")
            if (!TextUtils.isEmpty(areaCode)) {
                mPhoneArea.text = areaCode
            }
        }
    }

    /**
     * An empty area code returns silently, while an empty phone number shows a toast; a missing
     * LOGIN_INFO extra is reported as error -1 and closes the screen.
     */
    private fun onSendPhoneVewCode(view: View?) {
        KeyboardUtils.hideSoftInput(this)
        val areaCode = mPhoneArea.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(areaCode)) {
            return
        }
        val phoneNumber = mPhoneInput.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(phoneNumber)) {
            showToast("请输入手机号")
            return
        }
        // Read straight from the intent rather than through getLoginInfo, so a missing extra ends
        // in notifyError instead of an exception.
        val data = intent.getBundleExtra(LOGIN_INFO)
        if (data == null) {
            notifyError(-1, "绑定失败")
            return
        }
        data.putString("PHONE_AREA", areaCode)
        data.putString("PHONE_NUMBER", phoneNumber)
        data.putInt("PHONE_VERIFY_TYPE", 4)
        // The server API answers asynchronously with a result bundle that goes to
        // handleSendResult.
        loginServerApi.requestVerifyNum(this, data) {
            handleSendResult(it)
        }
        RDM.stat("event_P82", null, this);
    }

    /**
     * A null result is ignored. Otherwise the session key is stored, even when it is null, and any
     * toast text is shown. The 60-second countdown starts only when PHONE_SEND_SUCCESS is true.
     */
    private fun handleSendResult(data: Bundle?) {
        if (data == null) {
            return
        }
        mSendSessionKey = data.getString("PHONE_SEND_SESSION_KEY")
        val toastMsg = data.getString("PHONE_TOAST_MSG", null)
        showToast(toastMsg)
        val isSuccess = data.getBoolean("PHONE_SEND_SUCCESS", false)
        if (isSuccess) {
            val message = mHandler.obtainMessage(MESSAGE_HANDLE_COUNT_DOWN)
            message.obj = COUNT_DOWN
            mHandler.sendMessage(message)
        }
    }

    companion object {
        /**
         * Static handoff slot for the caller's callback, read and cleared in onCreate.
         */
        @JvmStatic
        internal var sCallback: IPhoneBindCallback? = null

        /**
         * Extra key under which the launching intent must carry the bundle used for every bind and
         * code request.
         */
        @JvmStatic
        val LOGIN_INFO: String = "loginInfo"
        private const val REQUEST_PHONE_AREA: Int = 10101
        const val MESSAGE_HANDLE_COUNT_DOWN: Int = 100
        /**
         * Seconds the send button stays disabled after a successful code request.
         */
        private const val COUNT_DOWN: Int = 60
    }
}
