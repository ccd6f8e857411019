/*
 * Collects a phone number, optional area code and SMS code, then either logs in or binds that
 * phone; the mode comes from PhoneCodeConfig.isPhoneCodeLogin and changes titles, button text, the
 * agreement line and which request is sent. The user first sends a code: onSendCode starts the
 * resend countdown and asks YWLoginManager for a code, storing the returned phoneKey. The function
 * button then runs onPhoneCodeLoginOrBind, which refuses to proceed until phoneKey is set. It
 * calls YWLogin.phoneLogin or phoneBind and reports the outcome to the config callback before
 * closing. A boolean flag blocks a second request while one is in flight, and back/skip report
 * cancellation through the same callback.
 */
package com.ixlefen.ywlogin.ui.phone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.qq.reader.statistics.EventTrackAgent;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.ixlefen.ywlogin.YWLogin;
import com.ixlefen.ywlogin.callbacks.DefaultYWCallback;
import com.ixlefen.ywlogin.login.YWLoginManager;
import com.ixlefen.ywlogin.model.YWLoginUserModel;
import com.ixlefen.ywlogin.mta.YWLoginMtaUtil;
import com.ixlefen.ywlogin.ui.R;
import com.ixlefen.ywlogin.ui.teenager.TeenagerBaseActivity;
import com.ixlefen.ywlogin.ui.utils.ClickUtils;
import com.ixlefen.ywlogin.ui.utils.CommonUtil;
import com.ixlefen.ywlogin.ui.utils.DPUtil;
import com.ixlefen.ywlogin.ui.utils.KeyboardUtils;
import com.ixlefen.ywlogin.ui.utils.StatusBarHelper;
import com.ixlefen.ywlogin.ui.utils.ToastUtils;

import org.json.JSONObject;

/**
 * All listed views share one debounced click handler in onClick; the picked area code returns
 * through onActivityResult.
 */
public class PhoneCodeActivity extends TeenagerBaseActivity implements View.OnClickListener {

    /**
     * Request code passed to PhoneAreaActivity; onActivityResult only reads the "code" extra when
     * this code comes back.
     */
    private static final int REQUEST_CODE_SELECTED_PHONE_AREA = 0x2775;
    /**
     * Bound to the main looper so the delayed keyboard Runnable runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView phoneArea, sendCode, functionBtn, agreementTv;
    private EditText phoneInput, codeInput;
    /**
     * Set only by a successful onSendPhoneCode callback; while empty, login/bind stops with a
     * toast. A later successful send replaces it; a failed send leaves any earlier value in place.
     */
    private String phoneKey;
    /**
     * Created lazily on the first send and reused afterwards, so its duration is fixed at
     * creation.
     */
    private CountDownTimer mCountDownTimer;
    //限制登录或绑定,如果发起了请求,到响应为止,防重复点击发送多次请求
    private boolean limitRequestLoginOrBind;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PhoneCodeConfig.getInstance().isImmersiveStatusBar()) {
            StatusBarHelper.translucent(this, Color.WHITE);
            StatusBarHelper.setStatusBarLightMode(this);
        }
        setContentView(R.layout.ywlogin_phone_code);
        // Padding the title bar by the status bar height keeps it below the translucent status
        // bar; it runs after setContentView because the view must exist first.
        if (PhoneCodeConfig.getInstance().isImmersiveStatusBar()) {
            LinearLayout titleBar = findViewById(R.id.ywlogin_view_top_navigation);
            titleBar.setPadding(0, StatusBarHelper.getStatusbarHeight(this), 0, 0);
        }
        LinearLayout rootView = findViewById(R.id.ywlogin_root);
        View backBtn = findViewById(R.id.ywlogin_back);
        TextView titleTv = findViewById(R.id.ywlogin_title);
        View skipTv = findViewById(R.id.ywlogin_skip);
        ImageView appIcon = findViewById(R.id.ywlogin_appIcon);
        phoneArea = findViewById(R.id.ywlogin_phoneArea);
        phoneInput = findViewById(R.id.ywlogin_phoneInput);
        codeInput = findViewById(R.id.ywlogin_codeInput);
        sendCode = findViewById(R.id.ywlogin_sendCode);
        functionBtn = findViewById(R.id.ywlogin_phoneLoginOrBind);
        agreementTv = findViewById(R.id.ywlogin_agreement);
        titleTv.setText(PhoneCodeConfig.getInstance().isPhoneCodeLogin() ? R.string.ywlogin_phone_login : R.string.ywlogin_phone_bind);
        skipTv.setVisibility(PhoneCodeConfig.getInstance().isSupportSkip() ? View.VISIBLE : View.INVISIBLE);
        showAppIcon(appIcon);
        phoneArea.setText(R.string.ywlogin_defalut_phone_area);
        // The phone field is capped at 11 characters and the code field at 6.
        phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null && functionBtn != null) {
                    // Because the filter caps the code at 6 characters, the button is enabled only
                    // when exactly 6 are typed.
                    functionBtn.setEnabled(editable.toString().length() >= 6);
                }
            }
        });
        sendCode.setBackgroundDrawable(CommonUtil.getSelector(PhoneCodeConfig.getInstance().getNormalColor(),
                PhoneCodeConfig.getInstance().getDisableColor()));
        functionBtn.setText(PhoneCodeConfig.getInstance().isPhoneCodeLogin() ? R.string.ywlogin_login : R.string.ywlogin_bind);
        // Starts disabled, so no login/bind can be attempted until the code watcher sees 6
        // characters.
        functionBtn.setEnabled(false);
        functionBtn.setBackgroundDrawable(CommonUtil.getSelector(PhoneCodeConfig.getInstance().getNormalColor(),
                PhoneCodeConfig.getInstance().getDisableColor()));
        agreementTv.setVisibility(PhoneCodeConfig.getInstance().isPhoneCodeLogin() ? View.VISIBLE : View.GONE);
        agreementTv.setText(getAgreementText());
        // LinkMovementMethod is required for the ClickableSpans built in buildAgreement to receive
        // taps; the transparent highlight stops the tapped span from getting a tinted background.
        agreementTv.setMovementMethod(LinkMovementMethod.getInstance());
        agreementTv.setHighlightColor(Color.TRANSPARENT);

        // Clicks on these views are routed through the debouncing helper to onClick instead of
        // being set directly.
        ClickUtils.applyGlobalDebouncing(new View[]{rootView, backBtn, skipTv, phoneArea, phoneInput, codeInput,
                sendCode, functionBtn}, this);
        // Showing the keyboard is deferred 300 ms after creation; the null check covers the field
        // being unset when the Runnable runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (phoneInput != null) {
                    KeyboardUtils.showSoftInput(phoneInput, InputMethodManager.SHOW_FORCED);
                }
            }
        }, 300);
        if (PhoneCodeConfig.getInstance().isPhoneCodeLogin()) {
            YWLoginMtaUtil.onShown("PhoneCodeLoginActivity", "", "短信登录页面展示");
        } else {
            YWLoginMtaUtil.onShown("PhoneCodeBindActivity", "", "短信登录页面展示");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a non-OK result and leaves the current area text unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_SELECTED_PHONE_AREA) {
            if (data != null) {
                String areaCode = data.getStringExtra("code");
                // An empty or missing "code" extra is ignored, keeping the previous area code.
                if (!TextUtils.isEmpty(areaCode) && phoneArea != null) {
                    phoneArea.setText(areaCode);
                }
            }
        }
    }

    /**
     * 展示App图标
     */
    private void showAppIcon(ImageView iconImg) {
        // A null resource id means no logo: the icon becomes INVISIBLE, so it still takes space,
        // and its top margin is -8dp instead of 40dp.
        Integer iconResId = PhoneCodeConfig.getInstance().getAppLogoResId();
        if (iconImg.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) iconImg.getLayoutParams()).topMargin = DPUtil.dip2px(iconResId == null ? -8 : 40);
        }
        iconImg.setVisibility(iconResId == null ? View.INVISIBLE : View.VISIBLE);
        if (iconResId != null) {
            iconImg.setImageResource(iconResId);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ywlogin_root) {
            KeyboardUtils.hideSoftInput(this);

        } else if (id == R.id.ywlogin_back) {
            exitPage();

        } else if (id == R.id.ywlogin_skip) {
            KeyboardUtils.hideSoftInput(this);
            //跳过绑定手机号回调
            PhoneCodeConfig.getInstance().getCallback().onPhoneAutoBindCancel(21002, "跳过绑定");
            finish();
            overridePendingTransition(R.anim.ywlogin_slide_in_left, R.anim.ywlogin_slide_out_right);

        } else if (id == R.id.ywlogin_phoneArea) {
            KeyboardUtils.hideSoftInput(this);
            startActivityForResult(new Intent(this, PhoneAreaActivity.class), REQUEST_CODE_SELECTED_PHONE_AREA);
            overridePendingTransition(R.anim.ywlogin_slide_in_right, R.anim.ywlogin_slide_out_left);

        } else if (id == R.id.ywlogin_phoneInput) {
            if (phoneInput != null) {
                KeyboardUtils.showSoftInput(phoneInput, InputMethodManager.SHOW_FORCED);
            }

        } else if (id == R.id.ywlogin_codeInput) {
            if (codeInput != null) {
                KeyboardUtils.showSoftInput(codeInput, InputMethodManager.SHOW_FORCED);
            }

        } else if (id == R.id.ywlogin_sendCode) {
            if (PhoneCodeConfig.getInstance().isPhoneCodeLogin()) {
                YWLoginMtaUtil.onClick("PhoneCodeLoginActivity", "获取验证码", "登录页点击获取验证码按钮");
            } else {
                YWLoginMtaUtil.onClick("PhoneCodeBindActivity", "获取验证码", "绑定页点击获取验证码按钮");
            }
            KeyboardUtils.hideSoftInput(this);
            onSendCode();

        } else if (id == R.id.ywlogin_phoneLoginOrBind) {
            KeyboardUtils.hideSoftInput(this);
            // While a request is in flight the press is only tracked; the explicit trackView is
            // needed because the early return skips the one at the end.
            if (limitRequestLoginOrBind) {
                EventTrackAgent.trackView(v);
                return;
            }
            onPhoneCodeLoginOrBind();
        }
        EventTrackAgent.trackView(v);
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }

    /**
     * Shared by the back button and the system back key; the cancel callback and code depend on
     * the mode (21000 for login, 21001 for bind).
     */
    private void exitPage() {
        KeyboardUtils.hideSoftInput(this);
        if (PhoneCodeConfig.getInstance().isPhoneCodeLogin()) {
            PhoneCodeConfig.getInstance().getCallback().onPhoneAutoLoginCancel(21000, "取消登录");
        } else {
            PhoneCodeConfig.getInstance().getCallback().onPhoneAutoBindCancel(21001, "取消绑定");
        }
        finish();
        overridePendingTransition(R.anim.ywlogin_slide_in_left, R.anim.ywlogin_slide_out_right);
    }

    /**
     * 验证码登录或绑定手机号
     */
    private void onPhoneCodeLoginOrBind() {
        if (PhoneCodeConfig.getInstance().isPhoneCodeLogin()) {
            YWLoginMtaUtil.onClick("PhoneCodeLoginActivity", "登录", "输入验证码点击登录按钮");
        } else {
            YWLoginMtaUtil.onClick("PhoneCodeBindActivity", "绑定", "输入验证码点击绑定按钮");
        }
        // An empty phoneKey means no code request has succeeded yet, so there is nothing to verify
        // against.
        if (TextUtils.isEmpty(phoneKey)) {
            ToastUtils.showToast(R.string.ywlogin_phone_code_null);
            return;
        }
        String phoneAreaCode = phoneArea.getText().toString();
        String phoneContent = phoneInput.getText().toString();
        //展示中国地区码或手机号无地区码不拼接地区号
        if (TextUtils.isEmpty(phoneContent)) {
            ToastUtils.showToast(R.string.ywlogin_please_input_phone);
            return;
        } else if (!TextUtils.isEmpty(phoneAreaCode) && !"86".equals(phoneAreaCode.replace("+", "").trim())) {
            phoneContent = phoneAreaCode + phoneContent;
        }
        String phoneCode = codeInput.getText().toString();
        if (TextUtils.isEmpty(phoneCode)) {
            ToastUtils.showToast(R.string.ywlogin_please_input_phone_code);
            return;
        }
        // The flag is set just before the request and cleared only in the callbacks below; until
        // one fires, onClick ignores further presses.
        limitRequestLoginOrBind = true;
        if (PhoneCodeConfig.getInstance().isPhoneCodeLogin()) {
            // The argument order differs between the two calls: phoneLogin takes phoneKey, code,
            // phone, while phoneBind takes guid, key, phone, code, phoneKey.
            YWLogin.phoneLogin(phoneKey, phoneCode, phoneContent, new DefaultYWCallback() {

                @Override
                public void onError(int errCode, String errMsg) {
                    super.onError(errCode, errMsg);
                    PhoneCodeConfig.getInstance().getCallback().onError(errCode, errMsg);
                    ToastUtils.showToast(errMsg);
                    limitRequestLoginOrBind = false;
                }

				@Override
                public void onSuccess(@NonNull JSONObject resultData) {
                    super.onSuccess(resultData);
                    limitRequestLoginOrBind = false;
                    YWLoginMtaUtil.onImpression("PhoneCodeLoginActivity", "", "短信登录成功");
                    // In code-only login mode the raw response goes to onSuccess; otherwise its
                    // "data" object is wrapped in a YWLoginUserModel (optJSONObject yields null if
                    // it is absent).
                    if (PhoneCodeConfig.getInstance().isOnlyPhoneCodeLogin()) {
                        PhoneCodeConfig.getInstance().getCallback().onSuccess(resultData);
                    } else {
                        PhoneCodeConfig.getInstance().getCallback().onPhoneAutoLogin(
                                new YWLoginUserModel(resultData.optJSONObject("data")));
                    }
                    finish();
                    overridePendingTransition(R.anim.ywlogin_slide_in_left, R.anim.ywlogin_slide_out_right);
                }
            });
        } else {
            YWLogin.phoneBind(PhoneCodeConfig.getInstance().getYWGuid(), PhoneCodeConfig.getInstance().getYWKey(),
                    phoneContent, phoneCode, phoneKey, new DefaultYWCallback() {

                        @Override
                        public void onError(int errCode, String errMsg) {
                            super.onError(errCode, errMsg);
                            PhoneCodeConfig.getInstance().getCallback().onError(errCode, errMsg);
                            ToastUtils.showToast(errMsg);
                            limitRequestLoginOrBind = false;
                        }

                        @Override
                        public void onPhoneBind() {
                            limitRequestLoginOrBind = false;
                            YWLoginMtaUtil.onImpression("PhoneCodeLoginActivity", "", "短信绑定手机成功");
                            PhoneCodeConfig.getInstance().getCallback().onPhoneBind();
                            finish();
                            overridePendingTransition(R.anim.ywlogin_slide_in_left, R.anim.ywlogin_slide_out_right);
                        }
                    });
        }
    }

    /**
     * 获取验证码
     */
    private void onSendCode() {
        String phoneAreaCode = phoneArea.getText().toString();
        String phoneContent = phoneInput.getText().toString();
        if (TextUtils.isEmpty(phoneContent)) {
            ToastUtils.showToast(R.string.ywlogin_please_input_phone);
            return;
        } else if (!TextUtils.isEmpty(phoneAreaCode) && !"86".equals(phoneAreaCode.replace("+", "").trim())) {
            phoneContent = phoneAreaCode + phoneContent;
        }
        // The countdown starts before the request, so the send button is disabled at once; onError
        // resets it through cancelCountDownTimer.
        startCountDownTimer();
        YWLoginManager.getInstance().sendPhoneCode(this, PhoneCodeConfig.getInstance().getYWGuid(),
                PhoneCodeConfig.getInstance().getYWKey(), phoneContent,
                PhoneCodeConfig.getInstance().isPhoneCodeLogin() ? 1 : 4, 1, new DefaultYWCallback() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        super.onError(errCode, errMsg);
                        ToastUtils.showToast(errMsg);
                        cancelCountDownTimer();
                    }

                    @Override
                    public void onSendPhoneCode(String phoneKey) {
                        super.onSendPhoneCode(phoneKey);
                        ToastUtils.showToast("获取手机验证码成功");
                        PhoneCodeActivity.this.phoneKey = phoneKey;
                    }
                });
    }

    /**
     * 开始倒计时
     */
    private void startCountDownTimer() {
        // Duration is 59 s in login mode and 30 s otherwise, chosen only when the timer is first
        // built; later sends cancel and restart the same instance.
        if (mCountDownTimer == null) {
            long timer = 30 * 1000;
            if (PhoneCodeConfig.getInstance().isPhoneCodeLogin()) {
                timer = 59 * 1000;
            }
            mCountDownTimer = new CountDownTimer(timer, 1000) {
                @Override
                public void onTick(long l) {
                    if (sendCode != null) {
                        // CountDownTimer delivers its first tick right at start, so the button is
                        // disabled immediately and stays disabled on every tick.
                        sendCode.setEnabled(false);
                        // The remaining time is rounded up for display: a tick with slightly under
                        // 59,000 ms left gives 58 + 1 = 59, and one with 400 ms left shows 1.
                        sendCode.setText(getString(R.string.ywlogin_send_code_less_time, (l / 1000 + 1) + ""));
                    }
                }

                @Override
                public void onFinish() {
                    if (sendCode != null) {
                        // When the countdown runs out, the button is enabled again and its label
                        // restored so another code can be requested.
                        sendCode.setEnabled(true);
                        sendCode.setText(R.string.ywlogin_get_phone_code);
                    }
                }
            }.start();
        } else {
            mCountDownTimer.cancel();
            mCountDownTimer.start();
        }
    }


    /**
     * 取消倒计时
     */
    private void cancelCountDownTimer() {
        // Cancelling suppresses onFinish, so the button state and label are restored here by hand.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (sendCode != null) {
            sendCode.setEnabled(true);
            sendCode.setText(R.string.ywlogin_get_phone_code);
        }
    }

    /**
     * 构建手机登录页条款的Spannable,定义好里面的点击事件
     *
     * @param localAgreementName 条款名称
     * @param agreementUrl       条款链接
     * @return Spannable
     */
    private SpannableString buildAgreement(String localAgreementName, String agreementUrl) {
        SpannableString localAgreement = new SpannableString(localAgreementName);
        // One span covers the whole name; a tap hands the URL to the config callback's openWebPage
        // and records the click.
        localAgreement.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PhoneCodeConfig.getInstance().getCallback().openWebPage(agreementUrl);
                EventTrackAgent.trackView(widget);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // The configured colour replaces the default link styling, and the underline
                // ClickableSpan draws by default is switched off.
                ds.setColor(PhoneCodeConfig.getInstance().getAgreementNameColor());
                ds.setUnderlineText(false);
            }
        }, 0, localAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return localAgreement;
    }

    /**
     * 获取协议文案
     *
     * @return SpannableStringBuilder
     */
    private SpannableStringBuilder getAgreementText() {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // count records how many custom agreements were appended; it decides whether the "、"
        // separator is needed and whether to fall back to the defaults.
        int count = 0;
        sb.append(new SpannableString(getString(R.string.ywlogin_agreement_pre)));

        //协议1
        if (!TextUtils.isEmpty(PhoneCodeConfig.getInstance().getAgreementOneName())) {
            // Custom names are wrapped in 《》; the default names below are appended as stored.
            String agreementOneName = "《" + PhoneCodeConfig.getInstance().getAgreementOneName() + "》";
            SpannableString clickableText = buildAgreement(agreementOneName,
                    PhoneCodeConfig.getInstance().getAgreementOneUrl());
            sb.append(clickableText);
            count++;
        }

        //协议2
        if (!TextUtils.isEmpty(PhoneCodeConfig.getInstance().getAgreementTwoName())) {
            // A separator is added only when the first agreement was present. For example, if only
            // the second name is set, count is 0 here, no "、" is added and the defaults are
            // skipped.
            if (count > 0) {
                sb.append(new SpannableString("、"));
            }
            count++;
            String agreementTwoName = "《" + PhoneCodeConfig.getInstance().getAgreementTwoName() + "》";
            SpannableString clickableText = buildAgreement(agreementTwoName,
                    PhoneCodeConfig.getInstance().getAgreementTwoUrl());
            sb.append(clickableText);
        }

        //无自定义协议，展示默认协议
        if (count == 0) {
            String agreementOne = getString(R.string.ywlogin_agreement_default1);
            String agreementOneUrl = getString(R.string.ywlogin_agreement_default1_url);
            sb.append(buildAgreement(agreementOne, agreementOneUrl));
            sb.append(new SpannableString("、"));

            String agreementTwo = getString(R.string.ywlogin_agreement_default2);
            String agreementTwoUrl = getString(R.string.ywlogin_agreement_default2_url);
            sb.append(buildAgreement(agreementTwo, agreementTwoUrl));
        }
        return sb;
    }

    @Override
    public void onUserInteraction() {
        // SilentCallMonitor is notified before the base handling on each user interaction with
        // this activity.
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
