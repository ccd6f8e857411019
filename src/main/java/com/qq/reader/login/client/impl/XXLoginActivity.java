/*
 * Runs the app's login screen. In normal mode it shows one of three pages (one-key phone login,
 * SMS code, account and password) beside the third-party buttons. In no-display mode it uses a
 * translucent theme and starts a third-party login at once, chosen by an intent extra. Every
 * attempt builds a Bundle with a "login_type" and passes it to ILoginServerApi.startLogin; the
 * outcome comes back through onLoginSuccess or onLoginError. The loggingIn flag blocks overlapping
 * attempts and agreementAccepted gates each start, so onCreate must set loginServerApi and its
 * listener before dispatchLogin runs.
 */
package com.qq.reader.login.client.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.qq.reader.account.AccountSwitchHandler;
import com.qq.reader.common.Init;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.ostar.OstarSDKUtil;
import com.qq.reader.common.stat.RDMStatMapUtil;
import com.qq.reader.common.stat.spider.AppStaticButtonStat;
import com.qq.reader.common.stat.spider.AppStaticPageStat;
import com.qq.reader.component.logger.Logger;
import com.qq.reader.statistics.EventTrackAgent;
import com.qq.reader.statistics.StatisticsBinder;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.xx.reader.appconfig.Debug;
import com.ixlefen.baseutil.YWCommonUtil;
import com.ixlefen.component.rdm.RDM;
import com.ixlefen.component.router.YWRouter;
import com.ixlefen.dreamer.common.config.GlobalConfig;
import com.ixlefen.dreamer.common.runtime.AppContext;
import com.ixlefen.dreamer.common.ui.base.ReaderBaseActivity;
import com.ixlefen.dreamer.common.ui.main.AccountChangeListener;
import com.ixlefen.dreamer.common.ui.widget.ReaderToast;
import com.ixlefen.dreamer.common.wx.WXApiManager;
import com.ixlefen.dreamer.login.client.api.ILoginClientApi;
import com.ixlefen.dreamer.login.client.api.LoginClientConstant;
import com.ixlefen.dreamer.login.client.api.LoginState;
import com.ixlefen.dreamer.login.client.api.define.LoginConfig;
import com.ixlefen.dreamer.login.client.api.define.LoginManager;
import com.ixlefen.reader.login.server.api.ILoginListener;
import com.ixlefen.reader.login.server.api.ILoginServerApi;
import com.ixlefen.ywlogin.YWLogin;
import com.ixlefen.ywlogin.callbacks.DefaultYWCallback;
import com.ixlefen.ywlogin.model.IOperatorPreLogin;
import com.ixlefen.ywlogin.ui.utils.KeyboardUtils;

import java.util.HashMap;
import java.util.Map;

public class XXLoginActivity extends ReaderBaseActivity implements ILoginListener {
    /**
     * What handleMessage answers to; applySendCodeResult posts it with 60 in obj, and each step
     * reposts it with obj one lower.
     */
    public static final int MESSAGE_HANDLE_COUNT_DOWN = 100;
    /**
     * Values carried in the "YW_LOGIN_ACTIVITY" extra to pick the first page; they are separate
     * from the loginPageMode values used for stats.
     */
    private static final int LOGIN_PAGE_ONE_KEY = 0;
    private static final int LOGIN_PAGE_PHONE_VERIFY = 2;
    private static final int LOGIN_PAGE_ACCOUNT_PASSWORD = 3;
    private static final String TAG = "XXLoginActivity";

    /**
     * Read from "is_no_display"; when true no layout is inflated, initViews never runs and all
     * view fields stay null.
     */
    private boolean isNoDisplay;
    /**
     * Origin of the login request, reported in stats; -1 when the caller did not supply
     * "login_from".
     */
    private int loginFrom;
    // Page shown for stats: 1 = one-key login, 2 = phone verification
    private int loginPageMode = 0;
    /**
     * Set just before startLogin is called and cleared in onLoginError, onLoginSuccess and
     * onResume; every start method returns early while it is true.
     */
    private boolean loggingIn;

    private ILoginServerApi loginServerApi;
    private CheckBox userAgreementCheckBox;

    private View qqLoginButton;
    private View wxLoginButton;
    private View qidianLoginButton;
    private View backImage;

    private View oneKeyLoginLayout;
    private View changeAccountLoginView;
    private TextView oneKeyPhoneNumberText;
    private TextView oneKeyServiceText;
    private TextView userAgreementText;
    private View userAgreementLayout;

    private View phoneVerifyLayout;
    private View phoneLoginButton;
    private TextView phoneAreaText;
    private ImageView phoneAreaArrow;
    private EditText phoneInput;
    private EditText codeInput;
    private TextView sendCodeText;
    private View verifyToYwLoginView;
    /**
     * Key returned by requestVerifyNum and sent back with the code in startPhoneCodeLogin; stays
     * empty until a send result arrives.
     */
    private String phoneSendSessionKey = "";

    private View passwordLoginLayout;
    private EditText accountInput;
    private EditText passwordInput;
    private ImageView showOrHidePasswordView;
    private TextView forgetPasswordView;
    private View loginButton;

    /**
     * Receives the broadcast sent for WXApiManager.LOGIN_RESULT_ACTION and hands its extras to
     * startAuthorize, tagged with callback type 2 to tell it apart from the onActivityResult path,
     * which uses 1.
     */
    private final BroadcastReceiver thirdLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // A broadcast without extras still reaches startAuthorize, carrying only the callback
            // type.
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putInt("THIRD_LOGIN_SDK_CALLBACK_TYPE", 2);
            loginServerApi.startAuthorize(XXLoginActivity.this, bundle);
        }
    };

    /**
     * Chooses the login that dispatchLogin starts in no-display mode: 1 starts QQ, 2 starts
     * WeChat, 5 starts startQidianLogin; the default 7, like any other value, starts nothing.
     */
    private int displayLoginType = 7;
    private static final int LOGIN_TYPE_QQ = 1;
    private static final int LOGIN_TYPE_WEIXIN = 2;
    /**
     * Starts true and initViews overwrites it, so in no-display mode, where initViews does not
     * run, the agreement check never blocks the login that dispatchLogin starts.
     */
    private boolean agreementAccepted = true;
    private int loginActivityType = 0;
    /**
     * True for the copies of this activity that it opens itself; it shows the back button and
     * turns on normal back handling.
     */
    private boolean needBack = false;
    /**
     * Counts back presses within the two-second window that onBackPressed uses before it exits the
     * app.
     */
    private int backPressCount = 0;
    /**
     * Must run before super.onCreate, because isNoDisplay decides which theme is applied.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        displayLoginType = intent.getIntExtra("display_login_type", 7);
        isNoDisplay = intent.getBooleanExtra("is_no_display", false);
        loginFrom = intent.getIntExtra("login_from", -1);
    }

    /**
     * Runs on every onResume. It only queries when no qimei16 is cached, so a failed query is
     * retried the next time the screen resumes.
     */
    private void ensureQimei() {
        String qimei16 = GlobalConfig.getQimei16();
        Logger.i(TAG, "[ensureQimei] qimei = " + qimei16, true);
        if (!TextUtils.isEmpty(qimei16)) {
            return;
        }
        // On success both ids are stored in GlobalConfig and qimei16 is also pushed into YWLogin,
        // so later SDK requests carry it; failure is only logged.
        OstarSDKUtil.queryOstar16And36(new OstarSDKUtil.IQueryOstarCallBack() {
            @Override
            public void onSuccess(@Nullable String qimei16, @Nullable String qimei36) {
                Logger.i(TAG, "[ensureQimei] queryOstar16And36 success. ostar16 = " + qimei16 + ", ostar36 = " + qimei36, true);
                GlobalConfig.INSTANCE.setQimei16(qimei16);
                GlobalConfig.setQimei36(qimei36);
                YWLogin.resetParameter("qimei", qimei16);
            }

            @Override
            public void onFail(int code, @NonNull String message) {
                Logger.e(TAG, "[queryOstar16And36] failed.", true);
            }
        });
    }

    /**
     * Stores the uin as the session token, raises both LoginClientConstant flags, then calls
     * logout on the client API; the context argument is not read.
     */
    private static void updateAccountSession(Context context, String uin) {
        YWRouter.getService(ILoginClientApi.class).setSessionToken(uin);
        LoginClientConstant.isPhoneBindRequired = true;
        LoginClientConstant.isAutoLogin = true;
        YWRouter.getService(ILoginClientApi.class).logout();
    }

    /**
     * Shows exactly one of the three page layouts. Only the phone page sends event_A22 and only
     * the password page binds a page stat; loginPageMode is left unchanged here.
     */
    private void updateLayoutForMode(int mode) {
        if (mode == LOGIN_PAGE_PHONE_VERIFY) {
            oneKeyLoginLayout.setVisibility(View.GONE);
            phoneVerifyLayout.setVisibility(View.VISIBLE);
            passwordLoginLayout.setVisibility(View.GONE);
            RDM.stat("event_A22", RDMStatMapUtil.getStatMapX2Three(), this);
        } else if (mode == LOGIN_PAGE_ACCOUNT_PASSWORD) {
            StatisticsBinder.bindPage(this, new AppStaticPageStat("login_by_password_page"));
            oneKeyLoginLayout.setVisibility(View.GONE);
            phoneVerifyLayout.setVisibility(View.GONE);
            passwordLoginLayout.setVisibility(View.VISIBLE);
        } else {
            oneKeyLoginLayout.setVisibility(View.VISIBLE);
            phoneVerifyLayout.setVisibility(View.GONE);
            passwordLoginLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Callback of checkOneKeyLoginAvailable, and also used by dismissOneKeyLogin to force the
     * phone page. It first removes the loading dialog that onCreate showed. The one-key page
     * appears only when the check passed, preLogin is non-null and mode is LOGIN_PAGE_ONE_KEY;
     * mode 3 gives the password page; every other case, such as mode 0 with a failed check, falls
     * back to the phone verification page with loginPageMode 2.
     */
    private void onOneKeyCheckResult(boolean autoLogin, IOperatorPreLogin preLogin, int mode) {
        dismissLoading();
        boolean autoLoginEnabled = preLogin != null && autoLogin;
        if (autoLoginEnabled && mode == LOGIN_PAGE_ONE_KEY) {
            loginPageMode = 1;
            oneKeyLoginLayout.setVisibility(View.VISIBLE);
            phoneVerifyLayout.setVisibility(View.GONE);
            passwordLoginLayout.setVisibility(View.GONE);

            String phoneNumber = preLogin.getPhoneNumber();
            if (!TextUtils.isEmpty(phoneNumber)) {
                // The operator returns a masked number; each asterisk is swapped for a bullet, so
                // "138****0000" shows as "138••••0000".
                oneKeyPhoneNumberText.setText(phoneNumber.replaceAll("\\*", "•"));
            }
            // Service name and agreement text depend on the operator type, so they are rebuilt for
            // each successful check.
            oneKeyServiceText.setText(NoPwdLoginUtil.getOperatorServiceName(this, preLogin.getOperatorType()));
            userAgreementText.setText(NoPwdLoginUtil.buildAgreementText(this, preLogin.getOperatorType()));
            RDM.stat("event_A20", RDMStatMapUtil.getStatMapX2Zero(), this);
        } else if (mode == LOGIN_PAGE_ACCOUNT_PASSWORD) {
            oneKeyLoginLayout.setVisibility(View.GONE);
            phoneVerifyLayout.setVisibility(View.GONE);
            passwordLoginLayout.setVisibility(View.VISIBLE);
        }  else {
            loginPageMode = 2;
            oneKeyLoginLayout.setVisibility(View.GONE);
            phoneVerifyLayout.setVisibility(View.VISIBLE);
            passwordLoginLayout.setVisibility(View.GONE);
            RDM.stat("event_A25", RDMStatMapUtil.getStatMapX2Zero(), this);
        }
    }

    /**
     * Places the toast just above the code input: with the input at screen y 800 and 3 dp giving 9
     * px, yOffset is 791.
     */
    private void showOneKeyFailedToast() {
        int[] location = new int[2];
        codeInput.getLocationOnScreen(location);
        int toastHeight = YWCommonUtil.dp2px(3.0f);
        int yOffset = location[1] - toastHeight;
        ReaderToast toast = new ReaderToast(this, yOffset);
        toast.setDuration(0);
        toast.setText("一键登录失败，请手动输入验证码");
        toast.show();
    }

    /**
     * The delay lets the phone page, which has just been made visible, lay out before the toast
     * reads codeInput's screen position.
     */
    private void showPhoneInputToastDelayed() {
        if (codeInput == null) {
            return;
        }
        codeInput.postDelayed(this::showOneKeyFailedToast, 100L);
    }

    /**
     * Returns true only if the one-key page was showing. It then switches to the phone page and
     * queues the placement toast, and onLoginError uses that true result to skip its own error
     * toast.
     */
    private boolean dismissOneKeyLogin() {
        if (oneKeyLoginLayout.getVisibility() != View.VISIBLE) {
            return false;
        }
        onOneKeyCheckResult(false, null, LOGIN_PAGE_PHONE_VERIFY);
        showPhoneInputToastDelayed();
        RDM.stat("event_P103", null, this);
        return true;
    }

    /**
     * Handles the result of requestVerifyNum. The session key and toast text are applied even when
     * sending failed; only a success starts the 60-second resend countdown in handleMessage.
     */
    private void applySendCodeResult(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // Replaces the key even with null when the bundle lacks it; a later code login then sends
        // that value.
        phoneSendSessionKey = bundle.getString("PHONE_SEND_SESSION_KEY");
        showToast(bundle.getString("PHONE_TOAST_MSG", null));
        if (!bundle.getBoolean("PHONE_SEND_SUCCESS", false)) {
            return;
        }
        Message message = mHandler.obtainMessage(MESSAGE_HANDLE_COUNT_DOWN);
        message.obj = 60;
        mHandler.sendMessage(message);
    }

    /**
     * Shared by every start method when the agreement box is unchecked: it shows a prompt and
     * shakes the agreement row so the user can find it.
     */
    private void showAgreementRequired() {
        showToast("请先同意用户协议");
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.login_agreement_shake);
        userAgreementLayout.startAnimation(animation);
    }

    /**
     * Returns true when the account really changed, meaning no previous uin or a different one.
     * Only then is LoginConfig cleared and AccountSwitchHandler told; signing in again with the
     * same uin keeps the config. The uin cache and session update happen in both cases.
     */
    private boolean handleAccountSwitch(Context context, String newUin, String preUin) {
        AccountSwitchHandler.writeCachedUin(newUin);
        updateAccountSession(context, newUin);

        boolean switched = true;
        LoginClientConstant.isPhoneBindRequired = true;
        LoginClientConstant.isAutoLogin = true;

        if (TextUtils.isEmpty(preUin) || !preUin.equals(newUin)) {
            LoginConfig.clearConfig();
            AccountSwitchHandler.getInstance().onAccountChanged();
        } else {
            switched = false;
        }
        return switched;
    }

    /**
     * Tells the application object about the change only if it implements AccountChangeListener;
     * any other application class gets no call.
     */
    private void notifyAccountChanged(String oldUin, String newUin) {
        Context context = getContext().getApplicationContext();
        if (context instanceof AccountChangeListener) {
            ((AccountChangeListener) context).onAccountChanged(oldUin, newUin);
        }
    }

    /**
     * Null or empty messages are skipped, so callers can pass optional bundle strings straight in.
     */
    private void showToast(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        ReaderToast.makeTextWithDuration(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    private void onOneKeyLoginClick(View view) {
        startOneKeyLogin();
        RDM.stat("event_A21", RDMStatMapUtil.getStatMapX2Three(), this);
        EventTrackAgent.trackView(view);
    }

    /**
     * Guard order is loggingIn first, then the agreement, so a tap during a running attempt never
     * shows the agreement prompt.
     */
    private void startOneKeyLogin() {
        if (loggingIn) {
            return;
        }
        if (!agreementAccepted) {
            showAgreementRequired();
            return;
        }
        loggingIn = true;
        showLoading(getString(R.string.accounts_loading));
        // 51 is the phone login type; the one-key flag is what tells the server API to skip the
        // SMS code path.
        Bundle bundle = createLoginBundle(51);
        bundle.putBoolean("PHONE_LOGIN_IS_ONE_KEY", true);
        loginServerApi.startLogin(this, bundle);
    }

    /**
     * Validates agreement, then phone, then code. loggingIn is set only after all checks pass, so
     * a failed check leaves the screen ready for another tap.
     */
    private void startPhoneCodeLogin() {
        if (loggingIn) {
            return;
        }
        if (!agreementAccepted) {
            hideSoftInput();
            showAgreementRequired();
            return;
        }

        String phone = phoneInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast("请输入正确的验证码");
            return;
        }

        showLoading(getString(R.string.accounts_loading));
        Bundle bundle = createLoginBundle(51);
        bundle.putString("PHONE_NUMBER", phone);
        bundle.putString("PHONE_VERIFY_CODE", code);
        bundle.putString("PHONE_SEND_SESSION_KEY", phoneSendSessionKey);
        loggingIn = true;
        loginServerApi.startLogin(this, bundle);
    }

    /**
     * Uses the focused view's window token; when nothing has focus the keyboard is left as it is.
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void onSendCodeCallback(Bundle bundle) {
        applySendCodeResult(bundle);
    }

    /**
     * Asks YWLogin whether the SIM's number supports one-key login. Both callbacks pass the
     * requested page mode on to onOneKeyCheckResult, which picks the layout.
     */
    private void checkOneKeyLoginAvailable(int mode) {
        Logger.d(TAG, "phoneCanAutoLogin 获取是否可以一键登录", true);
        YWLogin.phoneCanAutoLogin(this, new DefaultYWCallback() {
            @Override
            public void onError(int errorCode, String message) {
                super.onError(errorCode, message);
                Logger.d(TAG, "当前手机号是否可以一键登录：false code=" + errorCode + " message=" + message, true);
                onOneKeyCheckResult(false, null, mode);
            }

            @Override
            public void onPhoneCanAutoLogin(@NonNull IOperatorPreLogin preLogin) {
                super.onPhoneCanAutoLogin();
                Logger.d(TAG, "当前手机号是否可以一键登录：true", true);
                onOneKeyCheckResult(true, preLogin, mode);
            }
        });
    }

    /**
     * Request code 10101 marks the area picker result, which onActivityResult writes into
     * phoneAreaText instead of forwarding to the login SDK.
     */
    private void openPhoneAreaPicker() {
        KeyboardUtils.hideSoftInput(this);
        PhoneAreaActivity.Companion.start(this, 10101);
        overridePendingTransition(R.anim.login_slide_in_right, R.anim.login_slide_out_left);
    }

    /**
     * Every login start goes through this helper, so "login_type" is always set: 1 QQ, 2 WeChat,
     * 50 from startQidianLogin, 51 phone, 52 account and password.
     */
    private Bundle createLoginBundle(int loginType) {
        Bundle bundle = new Bundle();
        bundle.putInt("login_type", loginType);
        return bundle;
    }

    private void onPasswordLoginClick(View view) {
        startPasswordLogin();
        EventTrackAgent.trackView(view);
    }

    /**
     * super.finish runs first; in no-display mode the exit transition is then disabled so the
     * invisible activity leaves without any animation.
     */
    @Override
    public void finish() {
        super.finish();
        if (!isNoDisplay) {
            return;
        }
        try {
            String sdkVersion = Build.VERSION.SDK;
            // Build.VERSION.SDK is a string, so it is parsed; the surrounding catch ignores any
            // parse failure.
            if (sdkVersion != null && Integer.valueOf(sdkVersion) >= 5) {
                overridePendingTransition(0, 0);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Opens another instance of this activity on the phone verification page with a back button.
     * Its result comes back through onActivityResult with request code 10000 and is forwarded to
     * startAuthorize.
     */
    private void onChangeAccountClick(View view) {
        loginPageMode = 2;
        Intent intent = new Intent(this, XXLoginActivity.class);
        intent.putExtra("YW_LOGIN_ACTIVITY", LOGIN_PAGE_PHONE_VERIFY);
        intent.putExtra("bundle_key_need_back", true);
        startActivityForResult(intent, 10000);
        EventTrackAgent.trackView(view);
    }

    /**
     * Same pattern as onChangeAccountClick, but it opens the account and password page.
     */
    private void onPasswordLoginEntryClick(View view) {
        Intent intent = new Intent(this, XXLoginActivity.class);
        intent.putExtra("YW_LOGIN_ACTIVITY", LOGIN_PAGE_ACCOUNT_PASSWORD);
        intent.putExtra("bundle_key_need_back", true);
        startActivityForResult(intent, 10000);
        EventTrackAgent.trackView(view);
    }

    private void onPhoneAreaArrowClick(View view) {
        openPhoneAreaPicker();
        EventTrackAgent.trackView(view);
    }

    /**
     * Checks the area code, then the phone, then the agreement. An empty area returns without a
     * toast; every exit still records the click.
     */
    private void onSendCodeClick(View view) {
        KeyboardUtils.hideSoftInput(this);
        String area = phoneAreaText.getText().toString().trim();
        if (TextUtils.isEmpty(area)) {
            EventTrackAgent.trackView(view);
            return;
        }
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号");
            EventTrackAgent.trackView(view);
            return;
        }
        if (!agreementAccepted) {
            hideSoftInput();
            showAgreementRequired();
            EventTrackAgent.trackView(view);
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("PHONE_AREA", area);
        bundle.putString("PHONE_NUMBER", phone);
        bundle.putInt("login_type", 51);
        // The reply arrives in onSendCodeCallback, which starts the countdown only if the send
        // succeeded.
        loginServerApi.requestVerifyNum(this, bundle, this::onSendCodeCallback);
        RDM.stat("event_P82", null, this);
        EventTrackAgent.trackView(view);
    }

    /**
     * Must run after setContentView. The login button and the show/hide icon follow the password
     * field: both stay off while it is empty.
     */
    private void bindPasswordLoginViews() {
        passwordLoginLayout = findViewById(R.id.root_login_by_yw_account);
        accountInput = findViewById(R.id.ywlogin_user_input);
        passwordInput = findViewById(R.id.ywlogin_user_password);
        showOrHidePasswordView = findViewById(R.id.show_or_hide_password);
        forgetPasswordView = findViewById(R.id.ywlogin_forget_password);
        loginButton = findViewById(R.id.ywlogin_user_Login_ixlefen);

        StatisticsBinder.bind(loginButton, new AppStaticButtonStat("login"));
        StatisticsBinder.bind(forgetPasswordView, new AppStaticButtonStat("forget_password"));

        loginButton.setEnabled(false);

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty password hides the eye icon and disables login; any character brings
                // both back.
                int visibility = TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE;
                showOrHidePasswordView.setVisibility(visibility);
                if (loginButton == null) {
                    return;
                }
                if (TextUtils.isEmpty(s)) {
                    loginButton.setEnabled(false);
                } else {
                    loginButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        showOrHidePasswordView.setOnClickListener(this::togglePasswordVisibility);
        forgetPasswordView.setOnClickListener(this::openForgetPasswordWeb);
        loginButton.setOnClickListener(this::onPasswordLoginClick);
    }


    /**
     * Compares against the shared PasswordTransformationMethod instance to tell whether the field
     * is masked, and swaps the icon to match the new state.
     */
    private void togglePasswordVisibility(View view) {
        if (passwordInput.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            showOrHidePasswordView.setImageResource(R.drawable.ic_show_password);
        } else {
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            showOrHidePasswordView.setImageResource(R.drawable.ic_hide_password);
        }
        // Moves the cursor back to the end of the text after the transformation is swapped.
        passwordInput.setSelection(passwordInput.getText().length());
        EventTrackAgent.trackView(view);
    }

    /**
     * Picks one of two validation addresses depending on Debug.isPtEnv() and opens it in
     * XXLoginWebActivity inside a nested bundle.
     */
    private void openForgetPasswordWeb(View view) {
        String url = Debug.isPtEnv()
            ? "https://oaaq.account.example/welcome/validateuser"
            : "https://aq.account.example/welcome/validateuser";
        Intent intent = new Intent(this, XXLoginWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("YW_WEB_LOGIN", url);
        intent.putExtra("YW_WEB_BUNDLE", bundle);
        startActivity(intent);
        EventTrackAgent.trackView(view);
    }

    /**
     * Same guard order as startPhoneCodeLogin. The trimmed account and password are sent with
     * login type 52, and loggingIn is set only after validation passes.
     */
    private void startPasswordLogin() {
        if (loggingIn) {
            return;
        }
        if (!agreementAccepted) {
            hideSoftInput();
            showAgreementRequired();
            return;
        }
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showToast("请输入账号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast("请输入密码");
            return;
        }
        Bundle bundle = createLoginBundle(52);
        bundle.putString("YW_LOGIN_ACCOUNT", account);
        bundle.putString("YW_LOGIN_PASSWORD", password);
        loggingIn = true;
        loginServerApi.startLogin(this, bundle);
    }

    /**
     * Binds the one-key page. The small change link opens the phone page, while
     * changeAccountLoginView opens the password page.
     */
    private void bindOneKeyLoginViews() {
        oneKeyLoginLayout = findViewById(R.id.one_key_login);
        changeAccountLoginView = oneKeyLoginLayout.findViewById(R.id.yw_one_account_login_change);
        oneKeyPhoneNumberText = findViewById(R.id.yw_one_login_number);
        oneKeyServiceText = findViewById(R.id.yw_one_login_service);
        userAgreementLayout = findViewById(R.id.user_agreement_layout);

        View submitButton = oneKeyLoginLayout.findViewById(R.id.yw_one_login_submit);
        submitButton.setOnClickListener(this::onOneKeyLoginClick);

        TextView changeAccountSmall = oneKeyLoginLayout.findViewById(R.id.yw_one_login_change);
        changeAccountSmall.setOnClickListener(this::onChangeAccountClick);

        changeAccountLoginView.setOnClickListener(this::onPasswordLoginEntryClick);
        StatisticsBinder.bind(changeAccountLoginView, new AppStaticButtonStat("login_by_password"));
    }

    private void onPhoneAreaClick(View view) {
        openPhoneAreaPicker();
        EventTrackAgent.trackView(view);
    }

    /**
     * The stat is sent after startPhoneCodeLogin whether or not its checks passed, so it counts
     * taps rather than attempts.
     */
    private void onPhoneLoginClick(View view) {
        startPhoneCodeLogin();
        RDM.stat("event_A26", RDMStatMapUtil.getStatMapX2Three(), Init.appContext);
        EventTrackAgent.trackView(view);
    }

    private void onVerifyToYwLoginClick(View view) {
        Intent intent = new Intent(this, XXLoginActivity.class);
        intent.putExtra("YW_LOGIN_ACTIVITY", LOGIN_PAGE_ACCOUNT_PASSWORD);
        intent.putExtra("bundle_key_need_back", true);
        startActivityForResult(intent, 10000);
        EventTrackAgent.trackView(view);
    }

    /**
     * Wires the phone page: area text and arrow both open the picker, and the login button stays
     * disabled until the code field holds enough characters.
     */
    private void bindPhoneVerifyViews() {
        phoneVerifyLayout = findViewById(R.id.root_login_by_phone_verify);
        phoneLoginButton = findViewById(R.id.ywlogin_phoneLoginOrBind);
        phoneLoginButton.setOnClickListener(this::onPhoneLoginClick);
        phoneLoginButton.setEnabled(false);

        phoneAreaText = phoneVerifyLayout.findViewById(R.id.ywlogin_phoneArea);
        phoneAreaText.setOnClickListener(this::onPhoneAreaClick);

        phoneAreaArrow = phoneVerifyLayout.findViewById(R.id.ywlogin_phoneArea_arrow);
        phoneAreaArrow.setOnClickListener(this::onPhoneAreaArrowClick);

        // The arrow icon is tinted with the neutral content color before it is shown.
        Drawable arrow = tintDrawable(ContextCompat.getDrawable(this, R.drawable.editor_comment_unfold),
            ContextCompat.getColor(this, R.color.neutral_content));
        phoneAreaArrow.setImageDrawable(arrow);

        phoneInput = phoneVerifyLayout.findViewById(R.id.ywlogin_phoneInput);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        codeInput = phoneVerifyLayout.findViewById(R.id.ywlogin_codeInput);
        sendCodeText = phoneVerifyLayout.findViewById(R.id.ywlogin_sendCode);
        sendCodeText.setOnClickListener(this::onSendCodeClick);

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button needs at least six characters: "12345" leaves it disabled, "123456"
                // enables it. The phone field is not checked here.
                if (s == null || phoneLoginButton == null) {
                    return;
                }
                String value = s.toString();
                boolean enabled = value.length() >= 6;
                phoneLoginButton.setEnabled(enabled);
            }
        });

        verifyToYwLoginView = findViewById(R.id.verify_to_ywlogin);
        verifyToYwLoginView.setOnClickListener(this::onVerifyToYwLoginClick);

        StatisticsBinder.bind(verifyToYwLoginView, new AppStaticButtonStat("login_by_other_phone_page"));
    }

    /**
     * mutate() gives the wrapped drawable its own state, so the tint does not spread to other uses
     * of the same resource.
     */
    private Drawable tintDrawable(Drawable drawable, int color) {
        Drawable wrapped = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    /**
     * The only place where agreementAccepted changes after initViews, so every start method sees
     * the box's current state.
     */
    private void onAgreementCheckChanged(CompoundButton button, boolean isChecked) {
        agreementAccepted = isChecked;
        EventTrackAgent.trackView(button);
    }

    /**
     * Returns result 0 to the caller, then sends the exit stat that matches loginPageMode; with
     * mode 0 no exit stat is sent.
     */
    private void onBackClick(View view) {
        setResult(0);
        finish();
        if (loginPageMode == 1) {
            RDM.stat("event_P80", null, Init.appContext);
        } else if (loginPageMode == 2) {
            RDM.stat("event_P87", null, Init.appContext);
        }
        EventTrackAgent.trackView(view);
    }

    /**
     * The QQ, WeChat and startQidianLogin click handlers share this shape: start the login, then
     * send the stat for the current loginPageMode (1 one-key, 2 phone).
     */
    private void onQqLoginClick(View view) {
        startQqLogin();
        if (loginPageMode == 1) {
            RDM.stat("event_A24", RDMStatMapUtil.getStatMapX2Three(), Init.appContext);
        } else if (loginPageMode == 2) {
            RDM.stat("event_A28", RDMStatMapUtil.getStatMapX2Three(), Init.appContext);
        }
        EventTrackAgent.trackView(view);
    }

    private void onWxLoginClick(View view) {
        startWxLogin();
        if (loginPageMode == 1) {
            RDM.stat("event_A23", RDMStatMapUtil.getStatMapX2Three(), Init.appContext);
        } else if (loginPageMode == 2) {
            RDM.stat("event_A27", RDMStatMapUtil.getStatMapX2Three(), Init.appContext);
        }
        EventTrackAgent.trackView(view);
    }

    private void onQidianLoginClick(View view) {
        startQidianLogin();
        if (loginPageMode == 1) {
            RDM.stat("event_P79", null, Init.appContext);
        } else if (loginPageMode == 2) {
            RDM.stat("event_P86", null, Init.appContext);
        }
        EventTrackAgent.trackView(view);
    }

    /**
     * Uses login type 50, which initViews also uses to mark this method as the last one used.
     * Unlike QQ and WeChat, it sends no event_C352 click report.
     */
    private void startQidianLogin() {
        if (loggingIn) {
            return;
        }
        if (!agreementAccepted) {
            showAgreementRequired();
            return;
        }
        loggingIn = true;
        showLoading(getString(R.string.accounts_loading));
        loginServerApi.startLogin(this, createLoginBundle(50));
    }

    /**
     * Also runs from dispatchLogin in no-display mode, where loading is shown over the translucent
     * window.
     */
    private void startQqLogin() {
        if (loggingIn) {
            return;
        }
        if (!agreementAccepted) {
            showAgreementRequired();
            return;
        }
        loggingIn = true;
        showLoading(getString(R.string.accounts_loading));
        loginServerApi.startLogin(this, createLoginBundle(LOGIN_TYPE_QQ));
        // Sends the origin with method 1 as event_C352; startWxLogin does the same with method 2.
        reportLoginClick(loginFrom, LOGIN_TYPE_QQ);
    }

    private void startWxLogin() {
        if (loggingIn) {
            return;
        }
        if (!agreementAccepted) {
            showAgreementRequired();
            return;
        }
        loggingIn = true;
        showLoading(getString(R.string.accounts_loading));
        loginServerApi.startLogin(this, createLoginBundle(LOGIN_TYPE_WEIXIN));
        reportLoginClick(loginFrom, LOGIN_TYPE_WEIXIN);
    }

    private boolean defaultProtocolChecked() {
        return false;
    }

    /**
     * Builds the normal page. The back button follows needBack, and a badge marks the last login
     * type from LoginConfig: 1 QQ, 2 WeChat, 50 the third button, any other value none.
     */
    private void initViews(int loginType) {
        findViewById(R.id.common_titler).setBackground(null);
        backImage = findViewById(R.id.profile_header_left_back);
        if (needBack) {
            backImage.setVisibility(View.VISIBLE);
        } else {
            backImage.setVisibility(View.GONE);
        }
        backImage.setOnClickListener(this::onBackClick);

        qqLoginButton = findViewById(R.id.login_qq);
        StatisticsBinder.bind(qqLoginButton, new AppStaticButtonStat("login_by_qq"));
        qqLoginButton.setOnClickListener(this::onQqLoginClick);

        wxLoginButton = findViewById(R.id.login_wx);
        StatisticsBinder.bind(wxLoginButton, new AppStaticButtonStat("login_by_wx"));
        wxLoginButton.setOnClickListener(this::onWxLoginClick);

        qidianLoginButton = findViewById(R.id.login_qidian);

        qidianLoginButton.setOnClickListener(this::onQidianLoginClick);

        View lastLoginWX = findViewById(R.id.last_login_wx);
        View lastLoginQQ = findViewById(R.id.last_login_qq);
        View lastLoginQD = findViewById(R.id.last_login_qd);
        int lastLoginType = LoginConfig.getLastLoginType();
        switch (lastLoginType) {
            case LOGIN_TYPE_QQ:
                lastLoginQQ.setVisibility(View.VISIBLE);
                lastLoginWX.setVisibility(View.GONE);
                lastLoginQD.setVisibility(View.GONE);
                break;
            case LOGIN_TYPE_WEIXIN:
                lastLoginQQ.setVisibility(View.GONE);
                lastLoginWX.setVisibility(View.VISIBLE);
                lastLoginQD.setVisibility(View.GONE);
                break;
            case 50:
                lastLoginQQ.setVisibility(View.GONE);
                lastLoginWX.setVisibility(View.GONE);
                lastLoginQD.setVisibility(View.VISIBLE);
                break;
            default:
                lastLoginQQ.setVisibility(View.GONE);
                lastLoginWX.setVisibility(View.GONE);
                lastLoginQD.setVisibility(View.GONE);
                break;
        }

        userAgreementCheckBox = findViewById(R.id.user_agreement_checkbox);
        // The box starts from defaultProtocolChecked and is then overridden by
        // "is_selected_user_protocol". The listener is attached only afterwards, so these set-up
        // changes are not tracked as clicks.
        agreementAccepted = defaultProtocolChecked();
        userAgreementCheckBox.setChecked(agreementAccepted);
        agreementAccepted = getIntent().getBooleanExtra("is_selected_user_protocol", agreementAccepted);
        userAgreementCheckBox.setChecked(agreementAccepted);
        userAgreementCheckBox.setOnCheckedChangeListener(this::onAgreementCheckChanged);

        userAgreementText = findViewById(R.id.user_agreement_text);
        userAgreementText.setMovementMethod(LinkMovementMethod.getInstance());
        // The agreement text holds links, so LinkMovementMethod makes them tappable, and a zero
        // highlight color removes the tint on the tapped link.
        userAgreementText.setHighlightColor(0);
        SpannableStringBuilder agreementText = NoPwdLoginUtil.buildAgreementTextWithFlag(this, -1, loginType);
        userAgreementText.setText(agreementText);

        // The three pages are bound before updateLayoutForMode, which reads their layout fields.
        bindOneKeyLoginViews();
        bindPhoneVerifyViews();
        bindPasswordLoginViews();
        updateLayoutForMode(loginType);
    }

    /**
     * Sends event_C352 with the request origin and the login method number, for example origin
     * "-1" and origin2 "1" for QQ without a "login_from" extra.
     */
    private void reportLoginClick(int from, int method) {
        Map<String, String> statMap = new HashMap<>();
        statMap.put("origin", String.valueOf(from));
        statMap.put("origin2", String.valueOf(method));
        RDM.stat("event_C352", statMap, this);
    }

    private void reportPageOrigin() {
        int from = loginFrom;
        Map<String, String> statMap = new HashMap<>();
        statMap.put("origin", String.valueOf(from));
        RDM.stat("event_C14", statMap, this);
    }

    /**
     * The login type arrives already turned into a string by onLoginSuccess.
     */
    private void reportLoginSuccess(int from, String loginType) {
        Map<String, String> statMap = new HashMap<>();
        statMap.put("origin", String.valueOf(from));
        statMap.put("origin2", loginType);
        RDM.stat("event_C360", statMap, this);
    }

    /**
     * In normal mode the one-key check decides the page and nothing starts automatically. In
     * no-display mode the login named by displayLoginType starts at once, and unknown values leave
     * the activity waiting.
     */
    private void dispatchLogin(int loginActivityType) {
        if (!isNoDisplay) {
            checkOneKeyLoginAvailable(loginActivityType);
            return;
        }
        switch (displayLoginType) {
            case LOGIN_TYPE_QQ:
                startQqLogin();
                break;
            case LOGIN_TYPE_WEIXIN:
                startWxLogin();
                break;
            case 5:
                startQidianLogin();
                break;
            default:
                break;
        }
    }

    /**
     * In no-display mode there is no page to return to, so the activity closes after each outcome.
     */
    private void finishLoginAttempt() {
        dismissLoading();
        if (isNoDisplay) {
            finish();
        }
    }

    // Counts down the resend timer of the verification code, one second per message.
    @Override
    public boolean handleMessage(Message message) {
        // Other messages go to the base class handler.
        if (message.what != MESSAGE_HANDLE_COUNT_DOWN) {
            return super.handleMessage(message);
        }
        Integer seconds = (Integer) message.obj;
        // Starting from 60, each message sets the label to one less and reposts after a second, so
        // the label counts down to 0. The next message, holding 0, enables the button and restores
        // its text: 61 messages over about 60 seconds.
        if (seconds > 0) {
            sendCodeText.setEnabled(false);
            Message next = mHandler.obtainMessage();
            next.what = message.what;
            next.obj = seconds - 1;
            sendCodeText.setText("已发送(" + next.obj + "秒)");
            mHandler.sendMessageDelayed(next, 1000L);
        } else {
            sendCodeText.setEnabled(true);
            sendCodeText.setText("发送验证码");
        }
        return true;
    }

    @Override
    protected boolean isLayoutFillWindow() {
        // The translucent no-display activity does not fill the window the way the normal page
        // does.
        if (isNoDisplay) {
            return false;
        }
        return super.isLayoutFillWindow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result from the area picker: a non-empty code replaces the area text. A missing intent
        // or empty code leaves it unchanged.
        if (requestCode == 10101) {
            String code = data != null ? data.getStringExtra("code") : null;
            if (!TextUtils.isEmpty(code) && phoneAreaText != null) {
                phoneAreaText.setText(code);
            }
            return;
        }
        // Every other result, including those of this activity's own sub-pages (request 10000), is
        // handed to the login SDK as callback type 1.
        Bundle bundle = new Bundle();
        bundle.putInt("ACTIVITY_REQUEST_CODE", requestCode);
        bundle.putInt("ACTIVITY_RESULT_CODE", resultCode);
        bundle.putParcelable("ACTIVITY_INTENT_DATA", data);
        bundle.putInt("THIRD_LOGIN_SDK_CALLBACK_TYPE", 1);
        loginServerApi.startAuthorize(this, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered with the collector here and removed again in onDestroy.
        XXLoginActivityCollector.INSTANCE.addActivity(this);
        readIntentExtras();
        loginActivityType = getIntent().getIntExtra("YW_LOGIN_ACTIVITY", LOGIN_PAGE_ONE_KEY);
        needBack = getIntent().getBooleanExtra("bundle_key_need_back", false);
        // The theme must be set before super.onCreate for it to apply. This path inflates no
        // layout and so skips initViews.
        if (isNoDisplay) {
            disableUseAnimation();
            setTheme(R.style.LoginTranslucentTheme);
            super.onCreate(savedInstanceState);
            setSwipeBackEnable(false);
        } else {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.xx_layout_login);
            showLoading(getString(R.string.loading_word));
            initViews(loginActivityType);
        }
        // The listener must be set before dispatchLogin so that logins started there report back
        // to this activity.
        loginServerApi = YWRouter.getService(ILoginServerApi.class);
        loginServerApi.setLoginListener(this);
        // The receiver is not exported, so only broadcasts from inside the app reach it; onDestroy
        // unregisters it.
        registerReceiver(thirdLoginReceiver,
            new IntentFilter(WXApiManager.LOGIN_RESULT_ACTION), Context.RECEIVER_NOT_EXPORTED);
        reportPageOrigin();
        StatisticsBinder.bindPage(this, new AppStaticPageStat("login_page"));
        setSwipeBackEnable(false);
        dispatchLogin(loginActivityType);
    }
    


    @Override
    public void onBackPressed() {
        // Sub-pages opened with a back button close normally. On the root page a first press shows
        // a toast, and a second press within two seconds finishes the activity and exits the app.
        if (needBack) {
            super.onBackPressed();
        } else {
            backPressCount++;
            if (backPressCount == 1) {
                ReaderToast.makeTextWithDuration(this, "再点一次，退出筑梦岛", Toast.LENGTH_SHORT).show();
                // Resets the counter after two seconds, so two presses farther apart each count as
                // a first press.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backPressCount = 0;  // 重置计数器
                    }
                }, 2000);  // 2 秒后重置
            } else if (backPressCount == 2) {
                backPressCount = 0;  // 重置计数器
                finish();
                AppContext.exitApp();
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(thirdLoginReceiver);
        XXLoginActivityCollector.INSTANCE.removeActivity(this);
        // Releases the server API that onCreate took from YWRouter.
        loginServerApi.release();
        dismissLoading();
    }

    @Override
    public void onLoginError(@Nullable Throwable throwable, @Nullable Bundle bundle) {
        // Cleared first so the user can try again as soon as the error is handled.
        loggingIn = false;
        int loginType = -1;
        if (bundle != null) {
            loginType = bundle.getInt("login_type", -1);
            boolean showToast = true;
            // For a phone login, a failure while the one-key page is showing switches to the phone
            // page. That page shows its own toast, so errMsg is not shown as well.
            if (loginType == 51) {
                if (sendCodeText.getText().toString().length() == 6) {
                    sendCodeText.setEnabled(true);
                }
                if (dismissOneKeyLogin()) {
                    showToast = false;
                }
            }
            String errMsg = bundle.getString("errMsg", "");
            if (showToast && !TextUtils.isEmpty(errMsg)) {
                showToast(errMsg);
            }
        }
        Logger.e(TAG, "登录失败 loginType = " + loginType, true);
        // Always removes the loading dialog; in no-display mode it also closes the activity.
        finishLoginAttempt();
    }

    @Override
    public void onLoginSuccess(@Nullable Bundle bundle) {
        // Reads the new uin from the server API's settings and the login type from
        // LoginClientManager, then starts a profile fetch and schedules token refresh.
        String newUin = loginServerApi.getLoginSettingValue("login_uin");
        int loginType = LoginClientManager.getInstance().getLoginType();
        LoginClientManager.getInstance().fetchProfile();
        LoginService.scheduleTokenRefresh(this, loginType, true, false, false);
        Logger.i(TAG, "登录成功 loginType = " + loginType, true);
        // The last uin is read before setLastLoginUin runs, so both calls still receive the
        // previous account's uin as the old value.
        handleAccountSwitch(this, newUin, LoginConfig.getLastLoginUin());
        notifyAccountChanged(LoginConfig.getLastLoginUin(), newUin);
        LoginConfig.setLastLoginUin(newUin);
        LoginConfig.setLastLoginType(loginType);
        // The result is set before finish so the caller receives RESULT_OK.
        setResult(RESULT_OK);
        loggingIn = false;
        finish();
        reportLoginSuccess(loginFrom, String.valueOf(loginType));
        LoginManager.notifyLoginState(LoginState.LOGIN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears a login left unfinished while another screen, such as an auth app, was in front,
        // so it no longer blocks new taps; it also retries the qimei query.
        loggingIn = false;
        ensureQimei();
    }

    @Override
    public void onUserInteraction() {
        // Tells SilentCallMonitor about the user interaction before the base class handles it.
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
