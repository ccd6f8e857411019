/*
 * Drives the login flows of a login activity and sends all their results through one shared
 * YWCallBack. Each public login method records its kind in mLoginType before calling YWLogin, and
 * the callback uses that value to pick which listener gets errors and whether a success is acted
 * on. A success puts ywKey and ywGuid into the activity result and finishes the activity. When the
 * backend asks for an image check, a dialog with a WebView shows the image, and its OK button
 * resubmits through the same callback. Phone login needs onSendPhoneCode to run first, because
 * that supplies the key phoneLogin sends, and password logins also keep a recent-accounts list in
 * Config.
 */
package com.ixlefen.ywlogin.ui.model;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.qq.reader.statistics.EventTrackAgent;
import com.ixlefen.ywlogin.YWLogin;
import com.ixlefen.ywlogin.callbacks.DefaultYWCallback;
import com.ixlefen.ywlogin.login.ImgValidateInterface;
import com.ixlefen.ywlogin.login.YWCallBack;
import com.ixlefen.ywlogin.ui.R;
import com.ixlefen.ywlogin.ui.activity.BaseActivity;
import com.ixlefen.ywlogin.ui.constans.LoginConstance;
import com.ixlefen.ywlogin.ui.dialog.DialogBuilder;
import com.ixlefen.ywlogin.ui.dialog.LoadingRechargeDialog;
import com.ixlefen.ywlogin.ui.utils.Config;
import com.ixlefen.ywlogin.ui.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LoginModel {

    private BaseActivity mActivity;
    private InputMethodManager imm;
    private LoadingRechargeDialog loadingDilog;
    private DialogBuilder dialogBuilder;
    private ILoginCallBack mLoginCallBack;
    private WebView mWebView;
    private String guId;
    /**
     * -1 means no login has started; onSuccess ignores results while this holds -1 or any value
     * other than the four constants below.
     */
    private int mLoginType = -1;
    public final static int LOGIN_TYPE_PWD = 0;
    public final static int LOGIN_TYPE_PHONE = 1;
    public final static int LOGIN_TYPE_QQ_SDK_WT = 2;
    public final static int LOGIN_TYPE_WX_SDK = 3;
    private LayoutInflater inflater;

    String temp = "";
    boolean resetText = false;
    private int dialogType = -1;
    private String imageValidateCodeUrl = "";

    /**
     * Builds the input-method manager, the inflater and the loading dialog from the given
     * activity, whose result and lifetime the callback later controls.
     */
    public LoginModel(BaseActivity activity) {
        this.mActivity = activity;
        inflater = LayoutInflater.from(mActivity);
        imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        loadingDilog = new LoadingRechargeDialog(mActivity);
    }

    private int loginErrorCount = 0;

    private ILoginMobileValidateCallBack mLoginMobileValidateCallBack;

    public void setCallBack(ILoginCallBack callBack) {
        this.mLoginCallBack = callBack;
    }

    public void setMobileValidateCallBack(ILoginMobileValidateCallBack callBack) {
        this.mLoginMobileValidateCallBack = callBack;
    }


    public void setmLoginType(int loginType) {
        mLoginType = loginType;
    }

    /**
     * Listener for the non-phone flows: it receives their errors, the cancel message from the
     * image dialog, and the show and dismiss notices for that dialog.
     */
    public interface ILoginCallBack {
        void onError(String message);

        void onMultiError();

        void onSuccess(boolean isSwitchWebView);

        void onPublishMessage(String message);

        void onDialogStartToShow();

        void onDialogDismiss();
    }

    /**
     * Listener for the phone flow: onSuccess gets the key from onSendPhoneCode and onError gets
     * phone-login errors.
     */
    public interface ILoginMobileValidateCallBack {
        void onError(String message);

        void onSuccess(String key);
    }

    /**
     * 从账户列表中删除指定账户，返回以逗号分隔的剩余账户
     */
    private String deleteOldData(String[] accountId, String userAccountBuffer) {
        // List.remove(Object) drops only the first match, so [a, b, c] minus b joins to "a,c"; if
        // the array held only the removed account, the result is empty.
        List<String> accountList = new ArrayList<>();
        StringBuilder accountBuf = new StringBuilder();
        for (int i = 0; i < accountId.length; i++) {
            accountList.add(accountId[i]);
        }
        accountList.remove(userAccountBuffer);
        for (int i = 0; i < accountList.size(); i++) {
            if (i == accountList.size() - 1) {
                accountBuf.append(accountList.get(i));
            } else {
                accountBuf.append(accountList.get(i) + ",");
            }
        }
        return accountBuf.toString();
    }

    /**
     * 保存用户账号，每次登陆成功保存用户的账户
     */
    private void saveAccount(String accountId) {
        if (StringUtil.isBlank(accountId)) {
            return;
        }
        // The stored value is a comma-joined list with the newest account first, and each branch
        // below puts accountId at the front.
        String userAccount = getAccounts();
        if (!StringUtil.isBlank(userAccount)) {
            String userAccountBuffer;
            // A single stored entry that differs is kept behind the new one, so "b" plus "a" gives
            // "a,b"; a single entry equal to accountId falls to the else branch and is rewritten
            // unchanged.
            if (!userAccount.contains(",") && !userAccount.equals(accountId)) {
                Config.getInstance().SetSetting("userAccount", accountId + "," + userAccount);
            } else {
                String[] accountIds = userAccount.split(",");
                // An existing account moves to the front without being duplicated, so "b,a,c" plus
                // "a" gives "a,b,c"; when it was the only entry, the buffer is empty and only
                // accountId is saved.
                if (userAccountisAlreadyExist(accountIds, accountId)) {
                    userAccountBuffer = deleteOldData(accountIds, accountId);
                    Config.getInstance().SetSetting("userAccount", StringUtil.isBlank(userAccountBuffer) ? accountId : accountId + "," + userAccountBuffer);
                } else {
                    Config.getInstance().SetSetting("userAccount", accountId + "," + userAccount);
                }
            }
        } else {
            Config.getInstance().SetSetting("userAccount", accountId);
        }
    }

    private boolean userAccountisAlreadyExist(String[] accountIds, String accountId) {
        for (int i = 0; i < accountIds.length; i++) {
            if (accountId.equals(accountIds[i])) {
                return true;
            }
        }
        return false;
    }

    public String getAccounts() {
        return Config.getInstance().GetSetting("userAccount", "");
    }

    /**
     * Set by onSendPhoneCode and passed by phoneLogin, so it stays null until a code has been sent
     * through this model.
     */
    private String mPhoneKey;

    public void phoneLogin(String phoneNumber, String codeNumber) {
        // The type is set before the call so that the shared callback routes the outcome to the
        // phone listener.
        mLoginType = LOGIN_TYPE_PHONE;
        YWLogin.phoneLogin(mPhoneKey, codeNumber, phoneNumber, ywCallBack);
    }

    /**
     * 第三方登录
     */
    public void webLogin(String url, long id) {
    }

    /**
     * QQ SDK 登录
     * @param openId openid
     * @param accessToken token
     */
    public void qqLogin(String openId, String accessToken) {
        mLoginType = LOGIN_TYPE_QQ_SDK_WT;
        // The SDK method takes the token first and the openid second, the reverse of this method's
        // parameter order; the weixin call below passes the openid first.
        YWLogin.qqNativeLoginBySdk(accessToken, openId, 0, ywCallBack);
    }

    /**
     * 微信 SDK 登录
     */
    public void weixinConnectLoginBySdk(String openId, String accessToken) {
        mLoginType = LOGIN_TYPE_WX_SDK;
        YWLogin.weixinConnectionLoginBySdk(openId, accessToken, ywCallBack);
    }
    /**
     * Kept after pwdLogin so that the image dialog's OK button can resend the same credentials and
     * onSuccess can save the name.
     */
    private String userName = "";
    private String passWord = "";

    public void pwdLogin(String userName, String pwd) {
        this.userName = userName;
        this.passWord = pwd;
        mLoginType = LOGIN_TYPE_PWD;
        YWLogin.pwdLogin(mActivity, userName, pwd, ywCallBack);
    }


    /**
     * Supplied by doValidate; while it is set, the phone flow submits the typed code through it,
     * and a tap on the image asks it for a new image.
     */
    private ImgValidateInterface imgValidateInterface;

    /**
     * Holds the last session key from the server, overwritten by onSendPhoneCode, doValidate and
     * onVerifyCodeLogin; the OK button sends whichever value was stored last.
     */
    private String mSessionKey;

    private YWCallBack ywCallBack = new DefaultYWCallback() {
        @Override
        public void onError(int errorCode, String message) {
            // Phone errors go only to the mobile-validate listener and all others only to
            // mLoginCallBack, formatted as message plus code, so "timeout" with 7 becomes
            // "timeout(7)"; nothing is reported when the chosen listener is null.
            if (mLoginType == LOGIN_TYPE_PHONE) {
                if (mLoginMobileValidateCallBack != null) {
                    mLoginMobileValidateCallBack.onError(message + "(" + errorCode + ")");
                }
            } else {
                if (mLoginCallBack != null) {
                    mLoginCallBack.onError(message + "(" + errorCode + ")");
                }
            }
        }

        @Override
        public void onSuccess(@NonNull JSONObject jsonObject) {
            //获取ywKey和ywGuid
            if(jsonObject != null) {
                // optString and optLong fall back to "" and 0 when a key is absent, so a success
                // without these fields still returns RESULT_OK with empty values.
                JSONObject dataObject = jsonObject.optJSONObject("data");
                if(dataObject != null) {
                    String ywKey = dataObject.optString("ywKey");
                    long ywGuid = dataObject.optLong("ywGuid");
                    if (mLoginType == LOGIN_TYPE_PHONE || mLoginType == LOGIN_TYPE_PWD || mLoginType == LOGIN_TYPE_QQ_SDK_WT || mLoginType == LOGIN_TYPE_WX_SDK) {
                        // userName is set only by pwdLogin, so only password logins save it.
                        if (mLoginType == LOGIN_TYPE_PWD) {
                            saveAccount(userName);
                        }
                        //登录成功之后 saveAccount
                        Intent intent = new Intent();
                        intent.putExtra(LoginConstance.YWKEY,ywKey);
                        intent.putExtra(LoginConstance.YWGUID,ywGuid);
                        // The result is set at once so that it is already in place before the
                        // delayed finish.
                        mActivity.setResult(Activity.RESULT_OK, intent);

                        //延迟500结束页面，出现toast跳转会太生硬了
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.finish();
                            }
                        }, 500);

                    }
                }
            }
        }

        @Override
        public void onSendPhoneCode(String hexPhone) {
            // The same value becomes both the phone key and the session key, so an image check
            // during the phone flow uses it until doValidate replaces the session key.
            mPhoneKey = hexPhone;
            mSessionKey = hexPhone;
            if (mLoginMobileValidateCallBack != null) {
                mLoginMobileValidateCallBack.onSuccess(hexPhone);
            }
        }

        @Override
        public void doValidate(ImgValidateInterface imgValidateInterface, String url, String sessionKey) {
            // The interface and the session key are stored even when url is empty, and in that
            // case no dialog is shown.
            LoginModel.this.imgValidateInterface = imgValidateInterface;
            LoginModel.this.mSessionKey = sessionKey;
            if (!TextUtils.isEmpty(url)) {
                // When the dialog is already showing, the new image URL is loaded into its WebView
                // instead of opening a second dialog; this is how a refreshed image reaches the
                // screen.
                if (dialogBuilder != null && (dialogBuilder == null || dialogBuilder.isShowing())) {
                    mWebView.loadUrl(url);
                } else {
                    showValidateCodeDialog(url);
                }
            }
        }

        @Override
        public void onVerifyCodeLogin(String sessionKey, String url) {
            // Uses the same show-or-reload logic as doValidate, but keeps the previous
            // imgValidateInterface.
            LoginModel.this.mSessionKey = sessionKey;
            if (!TextUtils.isEmpty(url)) {
                if (dialogBuilder != null && (dialogBuilder == null || dialogBuilder.isShowing())) {
                    mWebView.loadUrl(url);
                } else {
                    showValidateCodeDialog(url);
                }
            }
        }

        @Override
        public void onGetValidateCode(String url, String sessionKey, boolean needValidate) {
        }
    };


    public void removeJsInterface(WebView view) {
        // Called on each newly inflated WebView before it loads the image URL.
        view.removeJavascriptInterface("searchBoxJavaBridge_");
        view.removeJavascriptInterface("accessibility");
        view.removeJavascriptInterface("accessibilityTraversal");
    }

    private void showValidateCodeDialog(final String url) {
        // Nothing is shown for a finishing activity, and no show notice is sent.
        if (mActivity.isFinishing()) {
            return;
        }
        // A fresh layout is inflated on each call and mWebView is pointed at its WebView, while
        // the DialogBuilder is created once and reused with each new view.
        View layout = inflater.inflate(R.layout.ywlogin_login_image_validate_view, null);
        final EditText mEditText = (EditText) layout.findViewById(R.id.image_validate_edittext);
        mWebView = (WebView) layout.findViewById(R.id.mValidateCodeWebView);
        removeJsInterface(mWebView);
        final TextView okBtn = (TextView) layout.findViewById(R.id.ok);
        final TextView cancelBtn = (TextView) layout.findViewById(R.id.cancel);
        if (dialogBuilder == null) {
            dialogBuilder = new DialogBuilder(mActivity);
        }
        dialogBuilder.setViewNoPadding(layout);
        dialogBuilder.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Fires for OK, for cancel and for any other dismissal, pairing with the
                // onDialogStartToShow notice below.
                if (mLoginCallBack != null) {
                    mLoginCallBack.onDialogDismiss();
                }
            }
        });
        dialogBuilder.show();
        if (mLoginCallBack != null) {
            mLoginCallBack.onDialogStartToShow();
        }
        // OK stays disabled until the TextWatcher sees text.
        okBtn.setEnabled(false);
        mWebView.loadUrl(url);
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    // Lifting a finger on the image requests a new one through
                    // imgValidateInterface, passing ywCallBack, whose doValidate and
                    // onVerifyCodeLogin reload this WebView while the dialog shows; without an
                    // interface, the first URL is simply reloaded.
                    case MotionEvent.ACTION_UP:
                        if (imgValidateInterface != null) {
                            imgValidateInterface.reGetImgValidateCode(ywCallBack);
                        } else {
                            mWebView.loadUrl(url);
                        }
                        break;
                }
                mEditText.setFocusable(true);
                mEditText.setFocusableInTouchMode(true);
                mEditText.requestFocus();
                // Returning false leaves the touch to the WebView's own handling after focus has
                // moved to the input.
                return false;
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
                public void onClick(View v) {
                // The trimmed text is sent: for password logins it resubmits the stored name and
                // password with mSessionKey, for phone logins it goes to imgValidateInterface, and
                // for QQ or WeChat nothing is sent, though the dialog still closes.
                String inputStr = mEditText.getText().toString().trim();
                if (mLoginType == LOGIN_TYPE_PWD) {
                    YWLogin.imageVerifyLogin(mActivity, userName,
                            passWord, mSessionKey, inputStr, ywCallBack);
                } else if (mLoginType == LOGIN_TYPE_PHONE) {
                    if (imgValidateInterface != null) {
                        imgValidateInterface.doValidate(mSessionKey, inputStr, ywCallBack);
                    }
                }
                if (dialogBuilder.isShowing()) {
                    dialogBuilder.dismiss();
                }
                EventTrackAgent.onViewClicked(v);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLoginCallBack != null) {
                    // Cancelling is reported as an error carrying the cancel string, and only to
                    // mLoginCallBack, even during the phone flow.
                    mLoginCallBack.onError(mActivity.getString(R.string.ywlogin_login_cancel));
                }
                if (dialogBuilder.isShowing()) {
                    dialogBuilder.dismiss();
                }
                EventTrackAgent.onViewClicked(v);
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This checks the untrimmed length, so input of only spaces enables OK, and the
                // click then sends an empty string after trimming.
                if (s.length() > 0) {
                    okBtn.setEnabled(true);
                } else {
                    okBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //5表示软键盘上的"next"按钮，6表示"Done"按钮
                if (actionId == 5) {
                    mEditText.clearFocus();//清除焦点
                    return true;//返回true，保留软键盘。false，隐藏软键盘
                } else if (actionId == 6) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (dialogBuilder != null) {
                    // Any focus change, gained or lost, asks the dialog window to keep the soft
                    // keyboard visible.
                    dialogBuilder.getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }

        });

    }
}
