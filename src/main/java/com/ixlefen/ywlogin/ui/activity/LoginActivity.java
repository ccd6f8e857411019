/*
 * Drives a username and password sign-in screen. It binds the views, keeps the login button
 * enabled only while a nickname is present and the password is 6 to 20 characters, lets the user
 * pick from up to five stored accounts, and toggles password visibility. A login can start from
 * the button, from credentials in the launching or a new intent, or from a result for request code
 * 10000; each path fills the fields and goes through loginByPassWord, which locks the fields and
 * hands the request to the inherited presenter. The inherited error and dismiss callbacks, and
 * onResume, unlock the fields again through enableButtons. A successful active login hides the
 * keyboard and finishes the activity.
 */
package com.ixlefen.ywlogin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.reader.statistics.EventTrackAgent;
import com.qq.reader.statistics.hook.HookToast;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.ixlefen.ywlogin.ui.R;
import com.ixlefen.ywlogin.ui.adapter.AccountListAdapter;
import com.ixlefen.ywlogin.ui.adapter.EmailAutoCompleteAdapter;
import com.ixlefen.ywlogin.ui.constans.LoginConstance;
import com.ixlefen.ywlogin.ui.model.LoginModel;
import com.ixlefen.ywlogin.ui.utils.EditTextUtil;
import com.ixlefen.ywlogin.ui.utils.SoftInputUtil;
import com.ixlefen.ywlogin.ui.utils.StringUtil;
import com.ixlefen.ywlogin.ui.view.loadbutton.CircularProgressButton;

/**
 * One onClick serves every clickable view and picks its action by view id: back, the two clear
 * icons, the account dropdown arrow, the show-password toggle and the login button.
 */
public class LoginActivity extends LoginBaseActivity implements View.OnClickListener {

    private EditText mNickNameEditText;

    private EditText mPassWordEditText;
    private CircularProgressButton mLoginButton;
    private ImageView mNickNameDeleteIv;
    private ImageView mPassWordDeleteIv;
    private ImageView mNickNameChooseIv;
    private ListView mAccountListView;

    private AccountListAdapter mAccountListViewAdapter;
    private EmailAutoCompleteAdapter mEmailAdapter;

    /**
     * Credentials read from the launching intent in onCreate; both start empty so the length
     * checks there are safe when the extras are absent.
     */
    private String mUserName = "";
    private String mPassword = "";

    /**
     * True while the password is shown as plain text; the password watcher reads it to pick the
     * matching eye icon.
     */
    private boolean mShowPassWord = false;
    /**
     * Tracks whether the account dropdown is open. initAdapter sets it; the arrow click, the
     * nickname focus listener and the nickname text watcher clear it.
     */
    private boolean mIsAccountListShowing = false;
    /**
     * Flipped on every setRotateAnimation call. Each show or hide of the account list must call
     * that method exactly once, or the arrow will point the wrong way.
     */
    private boolean mIsBottomArrowUp = false;
    private ImageView mShowPassWordIv;

    RelativeLayout mLoginTitleLayout;
    TextView titleTxt;

    /**
     * Expects initView to have already looked up the password field, the login button, the account
     * list and the arrow, because all the listeners here use them.
     */
    private void configNickNameEditText() {
        mNickNameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // NEXT moves focus to the password field and DONE hides the keyboard. Returning
                // true consumes the action, so the IME's default handling does not also run.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mNickNameEditText.clearFocus();
                    mPassWordEditText.setFocusable(true);
                    mPassWordEditText.setFocusableInTouchMode(true);
                    mPassWordEditText.requestFocus();
                    return true;
                } else if (actionId == EditorInfo.IME_ACTION_DONE) {
                    SoftInputUtil.hideSoftInput(LoginActivity.this, v);
                    return true;
                }
                return false;
            }
        });

        mNickNameEditText.setOnClickListener(this);
        mNickNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View arg0, boolean arg1) {
                String username = mNickNameEditText.getText().toString();
                String usernameDefaultText = mNickNameEditText.getHint().toString();
                if (arg1) {
                    // Focusing an empty nickname field closes an open account list and rotates the
                    // arrow back, keeping mIsBottomArrowUp in step with the list.
                    if (mIsAccountListShowing && StringUtil.isBlank(username)
                            && mAccountListView.getVisibility() == View.VISIBLE) {
                        mAccountListView.setVisibility(View.GONE);
                        setRotateAnimation(mNickNameChooseIv);
                        mIsAccountListShowing = false;
                    }

                    if (usernameDefaultText.length() > 0)
                        mNickNameEditText.setHintTextColor(
                                LoginActivity.this.getResources().getColor(R.color.ywlogin_user_center_hint_text_color));

                    if (username.length() > 0)
                        mNickNameDeleteIv.setVisibility(View.VISIBLE);

                } else {
                    mNickNameDeleteIv.setVisibility(View.GONE);
                }
            }
        });
        mNickNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // An empty nickname always disables login, whatever the password holds.
                if (s == null || s.length() <= 0) {
                    mLoginButton.setEnabled(false);
                    mNickNameDeleteIv.setVisibility(View.GONE);
                } else {
                    String pwdText = mPassWordEditText.getText().toString().trim();
                    mNickNameDeleteIv.setVisibility(View.VISIBLE);

                    // Counts the trimmed password. For example " abc123 " trims to 6 characters
                    // and enables the button, while "abc12" has 5 and disables it.
                    if (pwdText.length() < 6 || pwdText.length() > 20)
                        mLoginButton.setEnabled(false);
                    else
                        mLoginButton.setEnabled(true);

                    // Typing a nickname closes the account list and rotates the arrow back.
                    if (mAccountListView.getVisibility() == View.VISIBLE && mIsAccountListShowing) {
                        mAccountListView.setVisibility(View.GONE);
                        mIsAccountListShowing = false;
                        setRotateAnimation(mNickNameChooseIv);
                    }

                    // The email adapter is created on the first non-empty text and reused
                    // afterwards; each later change gives it the current username.
                    if (mEmailAdapter == null)
                        mEmailAdapter = new EmailAutoCompleteAdapter(LoginActivity.this, R.layout.ywlogin_register_email_edittext_item, getResources().getStringArray(R.array.email));
                    mEmailAdapter.setUsername(mNickNameEditText.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable et) {

            }
        });

        // The clear icon stays hidden until the field gets text or focus.
        mNickNameDeleteIv.setVisibility(View.GONE);
    }

    private void configPassWordEditText() {
        mPassWordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // An empty password hides the show-password toggle and the clear icon and disables
                // login. INVISIBLE keeps their layout space, so the field does not shift.
                if (s == null || s.length() <= 0) {
                    findViewById(R.id.mShowPwdLayout).setVisibility(View.INVISIBLE);
                    mPassWordDeleteIv.setVisibility(View.INVISIBLE);
                    mLoginButton.setEnabled(false);
                } else {
                    findViewById(R.id.mShowPwdLayout).setVisibility(View.VISIBLE);
                    mPassWordDeleteIv.setVisibility(View.VISIBLE);
                    // The toggle has just been made visible, so its icon is refreshed to match the
                    // current mode.
                    if (mShowPassWord) mShowPassWordIv.setImageResource(R.drawable.login_show_pwd_icon);
                    else mShowPassWordIv.setImageResource(R.drawable.login_hide_pwd_icon);

                    String nickName = mNickNameEditText.getText().toString().trim();
                    // This check counts the password untrimmed and the nickname trimmed. With
                    // nickname "bob", a 6-character password enables login and a 21-character one
                    // disables it.
                    if (s.length() < 6 || s.length() > 20 || nickName.length() <= 0) {
                        mLoginButton.setEnabled(false);
                    } else {
                        mLoginButton.setEnabled(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable et) {
            }
        });
        // Gaining focus resets the hint colour and shows the clear icon if there is text; losing
        // focus always hides the clear icon.
        mPassWordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View arg0, boolean arg1) {
                String username = mPassWordEditText.getText().toString();
                if (arg1) {
                    String strdefPassword = mPassWordEditText.getHint().toString();
                    if (strdefPassword.length() > 0)
                        mPassWordEditText.setHintTextColor(
                                LoginActivity.this.getResources().getColor(R.color.ywlogin_user_center_hint_text_color));

                    if (username.length() > 0)
                        mPassWordDeleteIv.setVisibility(View.VISIBLE);
                } else {
                    mPassWordDeleteIv.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * With isHide true it only clears the flag, and the caller must hide the list itself.
     * Otherwise it reads the stored account string from a new LoginModel, splits it on commas and
     * shows the names.
     */
    private void displayAccountListView(boolean isHide) {
        if (isHide) {
            mIsAccountListShowing = false;
            return;
        }

        LoginModel model = new LoginModel(this);
        String names = model.getAccounts();
        String[] arrNames = null;
        // A name with no comma becomes a one-element array rather than being split.
        if (names.contains(",") || StringUtil.isBlank(names))
            arrNames = names.split(",");
        else
            arrNames = new String[]{names};

        if (arrNames == null || arrNames.length == 0) return;

        // show at most five accounts
        if (arrNames != null && arrNames.length > 5) {
            String[] newArr = new String[5];
            for (int i = 0; i < arrNames.length; ++i) {
                newArr[i] = arrNames[i];
                if (i == 4) break;
            }
            initAdapter(newArr);
            return;
        }

        initAdapter(arrNames);
    }

    /**
     * Undoes the lock set by loginByPassWord and calls setButtonSuccess on the progress button.
     * Each login callback and onResume call this.
     */
    private void enableButtons() {
        mNickNameEditText.setEnabled(true);
        mPassWordEditText.setEnabled(true);
        mLoginButton.setButtonSuccess();
    }

    @SuppressWarnings("deprecation")
    private int getScreenWidth() {
        return ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
    }

    /**
     * Builds a fresh adapter on each open. The item click handler in initView reads the chosen
     * name from this same adapter field.
     */
    private void initAdapter(String[] arrNames) {
        mAccountListViewAdapter = new AccountListAdapter(this, R.layout.ywlogin_account_login_choose, arrNames);
        mAccountListView.setVisibility(View.VISIBLE);
        mAccountListView.setAdapter(mAccountListViewAdapter);
        mIsAccountListShowing = true;
    }

    /**
     * Looks up all views before the config and click-listener methods run, because those methods
     * dereference the fields at once.
     */
    private void initView() {
        View view = findViewById(R.id.mContentView);
        mNickNameEditText = (EditText) view.findViewById(R.id.mNickNameEditText);
        mNickNameDeleteIv = (ImageView) view.findViewById(R.id.mNickCancelImageView);
        mLoginTitleLayout = (RelativeLayout) view.findViewById(R.id.mLoginTitleLayout);
        titleTxt = (TextView) view.findViewById(R.id.titleTxt);

        mNickNameDeleteIv.setVisibility(View.GONE);
        mNickNameChooseIv = (ImageView) view.findViewById(R.id.imgDownDrag);

        // The dropdown arrow appears only when the presenter reports stored accounts.
        if (StringUtil.isBlank(mPresenter.getAccounts())) mNickNameChooseIv.setVisibility(View.GONE);
        else mNickNameChooseIv.setVisibility(View.VISIBLE);

        mAccountListView = (ListView) view.findViewById(R.id.listAccounts);
        mAccountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
                // The adapter field stays null until the list has been opened once, so the text is
                // set only when an adapter exists. Focus still moves to the password field either
                // way.
                if (mAccountListViewAdapter != null) {
                    mNickNameEditText.setText((CharSequence) mAccountListViewAdapter.getItem(paramInt));
                    mAccountListView.setVisibility(View.GONE);
                }
                mPassWordEditText.setFocusable(true);
                mPassWordEditText.setFocusableInTouchMode(true);
                mPassWordEditText.requestFocus();

                // Each item click is also reported to the tracking agent.
                EventTrackAgent.onAdapterItemClick(this, paramAdapterView, paramView, paramInt, paramLong);
            }
        });

        mPassWordEditText = (EditText) view.findViewById(R.id.mPwdEditText);
        mPassWordDeleteIv = (ImageView) view.findViewById(R.id.mPwdCancelImageView);
        mPassWordDeleteIv.setVisibility(View.GONE);
        mShowPassWordIv = (ImageView) view.findViewById(R.id.mShowPwdImageView);

        mLoginButton = (CircularProgressButton) view.findViewById(R.id.mLoginTextView);
        mLoginTitleLayout = (RelativeLayout) findViewById(R.id.mLoginTitleLayout);
        titleTxt = (TextView) findViewById(R.id.titleTxt);

        // Runs before configNickNameEditText adds its watcher, so clearing the text here triggers
        // none of the nickname listeners.
        mNickNameEditText.setText("");
        setOnClickListener();

        configNickNameEditText();
        configPassWordEditText();
    }

    /**
     * Returns true for null, for empty text, or when every character is whitespace by
     * Character.isWhitespace. For example "  \t" is blank and " a " is not.
     */
    private boolean isBlank(CharSequence cs) {
        if (cs == null) return true;

        int strLen;
        if ((strLen = cs.length()) == 0)
            return true;

        for (int i = 0; i < strLen; i++)
            if (!Character.isWhitespace(cs.charAt(i)))
                return false;

        return true;
    }

    /**
     * Disables both fields before checking them, so nothing can be edited while a request runs.
     * Blank input shows a toast and unlocks the fields. Otherwise the button starts loading, the
     * presenter's pwdLogin gets the trimmed values and the loading dialog appears. The fields stay
     * locked until a callback or onResume calls enableButtons.
     */
    private void loginByPassWord() {
        mNickNameEditText.clearFocus();
        mPassWordEditText.clearFocus();
        mNickNameEditText.setEnabled(false);
        mPassWordEditText.setEnabled(false);
        // A null Editable is read as an empty string, so the blank check below also covers it.
        String account = mNickNameEditText.getText() == null ? "" : mNickNameEditText.getText().toString().trim();
        String password = mPassWordEditText.getText() == null ? "" : mPassWordEditText.getText().toString().trim();
        if (isBlank(account) || isBlank(password)) {
            HookToast.makeText(this, getString(R.string.ywlogin_login_username_password_error_01), Toast.LENGTH_LONG).show();
            mNickNameEditText.setEnabled(true);
            mPassWordEditText.setEnabled(true);
            return;
        }

        mLoginButton.startLoading(R.string.ywlogin_login_title_txt_zhong);
        mPresenter.pwdLogin(account, password);
        showDialog(getString(R.string.ywlogin_login_loading));
    }

    private void setOnClickListener() {
        findViewById(R.id.mLoginBack).setOnClickListener(this);
        mNickNameDeleteIv.setOnClickListener(this);
        mNickNameChooseIv.setOnClickListener(this);
        mPassWordDeleteIv.setOnClickListener(this);
        findViewById(R.id.mShowPwdLayout).setOnClickListener(this);
        mLoginButton.setOnClickListener(this);
    }

    /**
     * Each call flips the arrow direction: when the flag is true it rotates 0 to 180 degrees,
     * otherwise 180 to 0. The turn is about the view's centre and takes 200 ms, and setFillAfter
     * keeps the final angle.
     */
    private void setRotateAnimation(View v) {
        Animation animation = null;
        if (mIsBottomArrowUp) {
            mIsBottomArrowUp = false;
            animation = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            mIsBottomArrowUp = true;
            animation = new RotateAnimation(180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
        }
        animation.setFillAfter(true);
        animation.setDuration(200);
        v.startAnimation(animation);
    }

    /**
     * Switches the input type between a visible-password variation and text with the password
     * variation, and updates the flag and the icon. After the type change the field is passed to
     * EditTextUtil.setSection.
     */
    private void showPassword() {
        if (!mShowPassWord) {
            mPassWordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mShowPassWord = true;
            mShowPassWordIv.setImageResource(R.drawable.login_show_pwd_icon);
        } else {
            mPassWordEditText.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mShowPassWord = false;
            mShowPassWordIv.setImageResource(R.drawable.login_hide_pwd_icon);
        }
        EditTextUtil.setSection(mPassWordEditText);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 10000 is handled here. A result of OK with data fills both fields from
        // the extras, using empty text for a missing extra, and logs in. OK without data goes to
        // the inherited setResult(RESULT_OK, true).
        if (requestCode == 10000) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String username = "";
                    String password = "";
                    if (data.hasExtra("UserName"))
                        username = data.getStringExtra("UserName");
                    if (data.hasExtra("PassWord"))
                        password = data.getStringExtra("PassWord");
                    mNickNameEditText.setText(username);
                    mPassWordEditText.setText(password);
                    loginByPassWord();
                } else
                    setResult(RESULT_OK, true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mLoginBack) {
            SoftInputUtil.hideSoftInput(this, v);
            setResult(RESULT_CANCELED, true);
        } else if (v.getId() == R.id.mNickCancelImageView) {
            mNickNameEditText.setText("");
        } else if (v.getId() == R.id.imgDownDrag) {
            // Hiding needs the explicit GONE, because displayAccountListView(true) only clears the
            // flag. The arrow rotates on both branches.
            if (mIsAccountListShowing) {
                displayAccountListView(true);
                mAccountListView.setVisibility(View.GONE);
            } else
                displayAccountListView(false);
            setRotateAnimation(mNickNameChooseIv);
        } else if (v.getId() == R.id.mPwdCancelImageView) {
            mPassWordEditText.setText("");
        } else if (v.getId() == R.id.mShowPwdLayout) {
            showPassword();
        } else if (v.getId() == R.id.mLoginTextView) {
            loginByPassWord();
        }

        // Every click is tracked, including ids that match no branch.
        EventTrackAgent.trackView(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ywlogin_activity_qdlogin);
        //这里设置为佛系屏幕
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        // Must run before the extras are read, because the title and button extras style views
        // that initView looks up.
        initView();

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("UserName"))
                mUserName = intent.getStringExtra("UserName");
            if (intent.hasExtra("PassWord"))
                mPassword = intent.getStringExtra("PassWord");
            // Stores the caller's request code in the shared LoginConstance field. The 10000
            // default is used only if the value cannot be read as an int.
            if (intent.hasExtra("requestCode"))
                LoginConstance.REQUEST_CODE = intent.getIntExtra("requestCode", 10000);

            if (intent.hasExtra("title_bg")) {
                String title_bg_color = intent.getStringExtra("title_bg");
                // Colour extras take effect only when they start with "#"; title text and button
                // text extras take effect only when non-empty.
                if (title_bg_color != null && title_bg_color.startsWith("#")) {
                    Log.e("Color.parseColor", Color.parseColor("#FFFFFF") + " " + title_bg_color);
                    mLoginTitleLayout.setBackgroundColor(Color.parseColor(title_bg_color));
                }
            }
            if (intent.hasExtra("title_txt")) {
                String tittle_txt = intent.getStringExtra("title_txt");
                if (tittle_txt != null && tittle_txt.length() > 0) {
                    titleTxt.setText(tittle_txt);
                }
            }
            if (intent.hasExtra("title_txt_color")) {
                String title_txt_color = intent.getStringExtra("title_txt_color");
                if (title_txt_color != null && title_txt_color.startsWith("#")) {
                    titleTxt.setTextColor(Color.parseColor(title_txt_color));
                }
            }
            if (intent.hasExtra("login_btn_bg")) {
                String login_btn_bg = intent.getStringExtra("login_btn_bg");
                if (login_btn_bg != null && login_btn_bg.startsWith("#")) {
                    mLoginButton.setBackgroundColor(Color.parseColor(login_btn_bg));
                }
            }
            if (intent.hasExtra("log_btn_txt")) {
                String login_btn_txt = intent.getStringExtra("log_btn_txt");
                if (login_btn_txt != null && login_btn_txt.length() > 0) {
                    mLoginButton.setText(login_btn_txt);
                }
            }
            if (intent.hasExtra("login_btn_txt_color")) {
                String login_btn_txt_color = intent.getStringExtra("login_btn_txt_color");
                if (login_btn_txt_color != null && login_btn_txt_color.startsWith("#")) {
                    mLoginButton.setTextColor(Color.parseColor(login_btn_txt_color));
                }
            }
        }

        // Logs in at once only when both a username and a password were supplied.
        if (mUserName.length() > 0 && mPassword.length() > 0) {
            mNickNameEditText.setText(mUserName);
            mPassWordEditText.setText(mPassword);
            loginByPassWord();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e("onKeyDown", keyCode + "   ddd   ");        //keyCode == 4  返回键
        // Back while the loading dialog is showing runs the dismiss handler, which also unlocks
        // the fields. It then returns false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK && mLoadingDialog != null && mLoadingDialog.isShowing()) {
            onQDLoginDialogDismiss();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Unlike onCreate, this reads only the credentials: it applies no styling and does not
        // update mUserName or mPassword. It logs in only when both are non-empty.
        if (intent == null) return;

        String username = intent.hasExtra("UserName") ? intent.getStringExtra("UserName") : "";
        String password = intent.hasExtra("PassWord") ? intent.getStringExtra("PassWord") : "";
        if (username.length() > 0 && password.length() > 0) {
            mNickNameEditText.setText(username);
            mPassWordEditText.setText(password);
            loginByPassWord();
        }
    }

    /**
     * After the inherited handling, the fields are unlocked so the user can try again.
     */
    @Override
    public void onQDLoginDialogDismiss() {
        super.onQDLoginDialogDismiss();
        enableButtons();
    }

    @Override
    public void onQDLoginError(String msg) {
        // A login error leaves the screen usable by unlocking the fields after the inherited
        // handling.
        super.onQDLoginError(msg);
        enableButtons();
    }

    @Override
    public void onQDLoginMultiError() {
        // Same recovery as onQDLoginError, used for the inherited multi-error case.
        super.onQDLoginMultiError();
        enableButtons();
    }

    @Override
    public void onQDLoginSuccess(boolean isActiveLogin) {
        super.onQDLoginSuccess(isActiveLogin);
        // Hides the keyboard through the password field's window token. The activity finishes only
        // when isActiveLogin is true.
        InputMethodManager imm = (InputMethodManager) getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mPassWordEditText.getWindowToken(), 0);

        if (isActiveLogin) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any leftover loading dialog and unlocks the fields, so coming back to the screen
        // never leaves the input disabled.
        dismissDialog();
        enableButtons();
    }

    @Override
    public void onUserInteraction() {

        // Each user interaction is forwarded to SilentCallMonitor before the default handling.
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
