/*
 * Runs one step of a four-digit teenager-mode password flow: setting and confirming a new
 * password, entering it to close the mode, or checking the old one and then entering and
 * confirming a replacement. Typing goes into a hidden EditText, and afterTextChanged copies each
 * character into four display boxes and enables the button at exactly four characters. Each step
 * is a fresh instance started through start() with a TeenagerConfig whose teenagerStatus picks the
 * step. Steps 21 and 25 compare the re-entry with passwordCache. Server calls go through YWLogin,
 * and their callbacks hide the loading state and then either show a toast or move to the next
 * screen.
 */
package com.ixlefen.ywlogin.ui.teenager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.reader.statistics.EventTrackAgent;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.ixlefen.ywlogin.YWLogin;
import com.ixlefen.ywlogin.callbacks.DefaultYWCallback;
import com.ixlefen.ywlogin.model.YWTeenagerStatusModel;
import com.ixlefen.ywlogin.ui.R;
import com.ixlefen.ywlogin.ui.utils.ClickUtils;
import com.ixlefen.ywlogin.ui.utils.CommonUtil;
import com.ixlefen.ywlogin.ui.utils.KeyboardUtils;
import com.ixlefen.ywlogin.ui.utils.StatusBarHelper;
import com.ixlefen.ywlogin.ui.utils.ToastUtils;

public class TeenagerPasswordActivity extends TeenagerBaseActivity implements View.OnClickListener, TextWatcher {
    /**
     * Read from the intent in onCreate. It holds the current step, the theme colours, the account
     * identifiers sent with each request, and values carried between steps.
     */
    private TeenagerConfig teenagerConfig;
    private EditText passwordInputVirtual;
    private TextView passwordInput1;
    private TextView passwordInput2;
    private TextView passwordInput3;
    private TextView passwordInput4;
    private TextView btn;
    /**
     * Bound to the main looper, so the delayed keyboard runnable posted in onCreate runs on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra falls back to a default config, so teenagerConfig is non-null for the
        // rest of the activity's life.
        teenagerConfig = getIntent().getParcelableExtra("extra_key_teenager_config");
        if (teenagerConfig == null) {
            teenagerConfig = new TeenagerConfig();
        }
        setSoftInputMode();

        // The status bar is made translucent before the layout is inflated. The matching padding
        // is applied after setContentView because the top bar only exists from then on.
        if (teenagerConfig.immersiveStatusBar) {
            StatusBarHelper.translucent(this, Color.WHITE);
            StatusBarHelper.setStatusBarLightMode(this);
        }
        setContentView(R.layout.ywlogin_teenager_password);
        if (teenagerConfig.immersiveStatusBar) {
            LinearLayout topBar = findViewById(R.id.ywlogin_view_top_navigation);
            // Pushes the top bar down by the status bar height so the translucent bar does not
            // cover it.
            topBar.setPadding(0, StatusBarHelper.getStatusbarHeight(this), 0, 0);
        }
        View darkMode = findViewById(R.id.ywlogin_darkMode);
        darkMode.setVisibility(teenagerConfig.darkMode ? View.VISIBLE : View.GONE);
        View back = findViewById(R.id.ywlogin_back);
        TextView title = findViewById(R.id.ywlogin_monitor_password_title);
        TextView desc = findViewById(R.id.ywlogin_monitor_password_desc);
        LinearLayout inputContainer = findViewById(R.id.ywlogin_monitor_password_inputParent);
        passwordInputVirtual = findViewById(R.id.ywlogin_monitor_password_input_virtual);
        passwordInput1 = findViewById(R.id.ywlogin_monitor_password_input_1);
        passwordInput2 = findViewById(R.id.ywlogin_monitor_password_input_2);
        passwordInput3 = findViewById(R.id.ywlogin_monitor_password_input_3);
        passwordInput4 = findViewById(R.id.ywlogin_monitor_password_input_4);
        btn = findViewById(R.id.ywlogin_monitor_password_btn);
        LinearLayout appealContainer = findViewById(R.id.ywlogin_monitor_password_appealParent);
        TextView appeal = findViewById(R.id.ywlogin_monitor_password_appeal);

        // The hidden field takes every keystroke while the four boxes only display it, so its
        // cursor is hidden and it is given focus for the keyboard.
        passwordInputVirtual.setCursorVisible(false);
        passwordInputVirtual.requestFocus();
        passwordInputVirtual.setFocusable(true);
        passwordInputVirtual.setFocusableInTouchMode(true);
        // Starts disabled because no characters exist yet. afterTextChanged re-enables it only
        // when the length reaches four.
        btn.setEnabled(false);
        passwordInputVirtual.addTextChangedListener(this);

        // Clicks on these views go through debouncing, so a rapid double tap on the button cannot
        // send the same request twice.
        ClickUtils.applySingleDebouncing(new View[]{back, inputContainer, passwordInput1, btn, appealContainer}, this);
        // Sets the title, description and button label for the current step. A status outside
        // 20–25 leaves the layout's default texts.
        if (teenagerConfig.teenagerStatus == 20) {
            title.setText(R.string.ywlogin_monitor_password_set_title);
            desc.setText(R.string.ywlogin_monitor_password_open_desc);
            btn.setText(R.string.ywlogin_monitor_password_btn_next);
        } else if (teenagerConfig.teenagerStatus == 21) {
            title.setText(R.string.ywlogin_monitor_password_confirm_title);
            desc.setText("");
            btn.setText(R.string.ywlogin_monitor_password_btn_confirm);
        } else if (teenagerConfig.teenagerStatus == 22) {
            title.setText(R.string.ywlogin_monitor_password_input_title);
            desc.setText(R.string.ywlogin_monitor_password_close_desc);
            btn.setText(R.string.ywlogin_monitor_password_btn_confirm);
        } else if (teenagerConfig.teenagerStatus == 23) {
            title.setText(R.string.ywlogin_monitor_password_change_title);
            desc.setText(R.string.ywlogin_monitor_password_change_desc);
            btn.setText(R.string.ywlogin_monitor_password_btn_confirm);
        } else if (teenagerConfig.teenagerStatus == 24) {
            title.setText(R.string.ywlogin_monitor_password_input_new_title);
            desc.setText("");
            btn.setText(R.string.ywlogin_monitor_password_btn_next);
        } else if (teenagerConfig.teenagerStatus == 25) {
            title.setText(R.string.ywlogin_monitor_password_confirm_title);
            desc.setText("");
            btn.setText(R.string.ywlogin_monitor_password_btn_confirm);
        }
        // The selector is built from the theme colour and the disabled colour, so the button shows
        // whether four digits have been entered.
        btn.setBackgroundDrawable(CommonUtil.getSelector(teenagerConfig.themeNormalColor, teenagerConfig.disableColor));
        // The appeal link appears only on the close step (22) and the old-password check (23), the
        // two steps that ask for an existing password.
        appealContainer.setVisibility(teenagerConfig.teenagerStatus == 22 || teenagerConfig.teenagerStatus == 23 ? View.VISIBLE : View.GONE);
        // If themeNormalColor cannot be parsed, the fixed fallback colour is used instead of
        // throwing.
        appeal.setTextColor(CommonUtil.parseColorNoException(teenagerConfig.themeNormalColor, 0xff3399ff));
        // Opens the keyboard 300 ms after creation instead of at once, after the focus request
        // made above.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (passwordInputVirtual == null) {
                    return;
                }
                KeyboardUtils.showSoftInput(passwordInputVirtual, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 300);
    }

    /**
     * Never returns null. It gives an empty string when the hidden field is missing, so the
     * TextUtils.equals checks and the YWLogin calls always get a string.
     */
    private String getPassword() {
        String password = null;
        if (passwordInputVirtual != null) {
            password = String.valueOf(passwordInputVirtual.getText());
        }
        return password == null ? "" : password;
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before finishing so it does not stay over the previous screen.
        KeyboardUtils.hideSoftInput(this);
        // In close-password mode the caller is told through onTeenagerBack(1) and the screen
        // slides out downward. Otherwise it slides out to the right. Both match the entry
        // animations chosen in start().
        if (TeenagerConfig.isClosePasswordMode(teenagerConfig)) {
            TeenagerCallBackUtil.getInstance().onTeenagerBack(1);
            finish();
            overridePendingTransition(0, R.anim.ywlogin_slide_out_bottom);
        } else {
            finish();
            overridePendingTransition(R.anim.ywlogin_slide_in_left, R.anim.ywlogin_slide_out_right);
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.ywlogin_back) {
            onBackPressed();
        } else if (vid == R.id.ywlogin_monitor_password_inputParent) {
            KeyboardUtils.showSoftInput(passwordInputVirtual, InputMethodManager.HIDE_NOT_ALWAYS);
        } else if (vid == R.id.ywlogin_monitor_password_btn) {
            // The early return skips the tracking call at the end of onClick, so the click is
            // tracked here first.
            if (teenagerConfig == null) {
                EventTrackAgent.trackView(v);
                return;
            }
            // Steps: 20/21 set and confirm, 22 close, 23 check old, 24/25 new and confirm
            if (teenagerConfig.teenagerStatus == 20) {
                // No request is made at step 20. The entered password goes into
                // resetTeenagerStatus with status 21, and the step-21 screen compares the re-entry
                // against passwordCache.
                start(this, teenagerConfig.resetTeenagerStatus(21, getPassword()));
            } else if (teenagerConfig.teenagerStatus == 21) {
                if (TextUtils.equals(teenagerConfig.passwordCache, getPassword())) {
                    KeyboardUtils.hideSoftInput(this);
                    requestPasswordInit();
                } else {
                    // On a mismatch the user stays on this screen and can edit the digits and try
                    // again.
                    ToastUtils.showToast(R.string.ywlogin_monitor_password_not_equals);
                }
            } else if (teenagerConfig.teenagerStatus == 22) {
                KeyboardUtils.hideSoftInput(this);
                requestPasswordClose();
            } else if (teenagerConfig.teenagerStatus == 23) {
                KeyboardUtils.hideSoftInput(this);
                requestPasswordCheck();
            } else if (teenagerConfig.teenagerStatus == 24) {
                // Same pattern as step 20: the new password goes forward to step 25 for
                // confirmation without a server call.
                start(this, teenagerConfig.resetTeenagerStatus(25, getPassword()));
            } else if (teenagerConfig.teenagerStatus == 25) {
                if (TextUtils.equals(teenagerConfig.passwordCache, getPassword())) {
                    KeyboardUtils.hideSoftInput(this);
                    requestPasswordChange();
                } else {
                    ToastUtils.showToast(R.string.ywlogin_monitor_password_not_equals);
                }
            }
        } else if (vid == R.id.ywlogin_monitor_password_appealParent) {
            // While the keyboard is showing, the first tap only hides it. A second tap opens the
            // appeal screen.
            if (KeyboardUtils.isSoftInputVisible(this)) {
                KeyboardUtils.hideSoftInput(this);
                EventTrackAgent.trackView(v);
                return;
            }
            TeenagerAppealActivity.start(this, teenagerConfig);
        }
        EventTrackAgent.trackView(v);
    }

    /**
     * Sends the confirmed password. On success it reports status 1 and opens the status screen
     * with a config reset to status 1 and a null password.
     */
    private void requestPasswordInit() {
        showLoading();
        YWLogin.setTeenagerPwd(teenagerConfig.getYwGuid(), teenagerConfig.getYwKey(), getPassword(), new DefaultYWCallback() {
            @Override
            public void onError(int code, String msg) {
                // Each request's error handler follows the same steps: hide loading, show the
                // server message, and on code 1000 call onTeenagerToLogin.
                super.onError(code, msg);
                hideLoading();
                ToastUtils.showToast(msg);
                if (code == 1000) {
                    TeenagerCallBackUtil.getInstance().onTeenagerToLogin();
                }
            }

            @Override
            public void onTeenagerStatus(YWTeenagerStatusModel status) {
                super.onTeenagerStatus(status);
                hideLoading();
                TeenagerCallBackUtil.getInstance().onTeenagerStatusChanged(1);
                TeenagerStatusActivity.start(TeenagerPasswordActivity.this, teenagerConfig.resetTeenagerStatus(1, null));
            }
        });
    }

    /**
     * On success it reports status 0. In close-password mode it returns to the caller with
     * onTeenagerBack(0) and a downward exit. Otherwise it opens the status screen with status 0.
     */
    private void requestPasswordClose() {
        showLoading();
        YWLogin.closeTeenagerPwd(teenagerConfig.getYwGuid(), teenagerConfig.getYwKey(), getPassword(), new DefaultYWCallback() {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                hideLoading();
                ToastUtils.showToast(msg);
                if (code == 1000) {
                    TeenagerCallBackUtil.getInstance().onTeenagerToLogin();
                }
            }

            @Override
            public void onTeenagerStatus(YWTeenagerStatusModel status) {
                super.onTeenagerStatus(status);
                hideLoading();
                TeenagerCallBackUtil.getInstance().onTeenagerStatusChanged(0);
                if (TeenagerConfig.isClosePasswordMode(teenagerConfig)) {
                    TeenagerCallBackUtil.getInstance().onTeenagerBack(0);
                    finish();
                    overridePendingTransition(-1, R.anim.ywlogin_slide_out_bottom);
                } else {
                    TeenagerStatusActivity.start(TeenagerPasswordActivity.this,
                            teenagerConfig.resetTeenagerStatus(0, null));
                }
            }
        });
    }

    /**
     * Checks the old password. The sessionKey from the response is stored on teenagerConfig before
     * the step-24 config is built, so the step-25 screen can send it with changeTeenagerPwd.
     */
    private void requestPasswordCheck() {
        showLoading();
        YWLogin.checkTeenagerPwd(teenagerConfig.getYwGuid(), teenagerConfig.getYwKey(), getPassword(), new DefaultYWCallback() {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                hideLoading();
                ToastUtils.showToast(msg);
                if (code == 1000) {
                    TeenagerCallBackUtil.getInstance().onTeenagerToLogin();
                }
            }

            @Override
            public void onTeenagerStatus(YWTeenagerStatusModel status) {
                super.onTeenagerStatus(status);
                teenagerConfig.sessionKey = status.sessionKey;
                hideLoading();
                TeenagerPasswordActivity.start(TeenagerPasswordActivity.this,
                        teenagerConfig.resetTeenagerStatus(24, null));
            }
        });
    }

    /**
     * Sends the confirmed new password together with the sessionKey from step 23. On success it
     * shows a toast and opens the status screen with status 1.
     */
    private void requestPasswordChange() {
        showLoading();
        YWLogin.changeTeenagerPwd(teenagerConfig.getYwGuid(), teenagerConfig.getYwKey(), getPassword(),
                teenagerConfig.sessionKey, new DefaultYWCallback() {
                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        hideLoading();
                        ToastUtils.showToast(msg);
                        if (code == 1000) {
                            TeenagerCallBackUtil.getInstance().onTeenagerToLogin();
                        }
                    }

                    @Override
                    public void onTeenagerStatus(YWTeenagerStatusModel status) {
                        super.onTeenagerStatus(status);
                        hideLoading();
                        ToastUtils.showToast(R.string.ywlogin_monitor_password_change_success);
                        TeenagerStatusActivity.start(TeenagerPasswordActivity.this,
                                teenagerConfig.resetTeenagerStatus(1, null));
                    }
                });
    }

    /**
     * Entry point for every step, including this activity starting itself for the next step. A
     * null activity is ignored. The enter animation mirrors the exit chosen in onBackPressed.
     */
    public static void start(Activity activity, TeenagerConfig teenagerConfig) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, TeenagerPasswordActivity.class);
        intent.putExtra("extra_key_teenager_config", teenagerConfig);
        activity.startActivity(intent);
        if (TeenagerConfig.isClosePasswordMode(teenagerConfig)) {
            activity.overridePendingTransition(R.anim.ywlogin_slide_in_bottom, R.anim.ywlogin_empty);
        } else {
            activity.overridePendingTransition(R.anim.ywlogin_slide_in_right, R.anim.ywlogin_slide_out_left);
        }
    }

    /**
     * Needed to satisfy TextWatcher. All of the work happens in afterTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Copies the text into the boxes one character each. For example, "12" fills the first two
     * boxes and clears the last two with the button disabled, while "1234" fills all four and
     * enables it. Text longer than four shows only its first four characters and leaves the button
     * disabled, because the size is not 4.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s == null) {
            return;
        }
        String password = s.toString();
        int size = password.length();
        if (passwordInput1 != null) {
            passwordInput1.setText(size > 0 ? password.charAt(0) + "" : "");
        }
        if (passwordInput2 != null) {
            passwordInput2.setText(size > 1 ? password.charAt(1) + "" : "");
        }
        if (passwordInput3 != null) {
            passwordInput3.setText(size > 2 ? password.charAt(2) + "" : "");
        }
        if (passwordInput4 != null) {
            passwordInput4.setText(size > 3 ? password.charAt(3) + "" : "");
        }
        if (btn != null) {
            btn.setEnabled(size == 4);
        }
    }

    /**
     * Reports each user interaction to SilentCallMonitor before the default handling runs.
     */
    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
