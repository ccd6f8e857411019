/*
 * Shows the teenager-mode status screen and routes the user to the age and password screens from
 * it. onCreate reads a TeenagerConfig from the intent, or uses a default one, and draws the title,
 * description, buttons and age row from its status. It then asks YWLogin for the user's age range
 * and redraws the age row when an answer arrives. Clicks open TeenagerAgeActivity with a copy of
 * the config, or TeenagerPasswordActivity with a reset config. onNewIntent replaces the whole
 * config, onActivityResult copies back only the age, and back reports the current status before
 * finishing.
 */
package com.ixlefen.ywlogin.ui.teenager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.qq.reader.statistics.EventTrackAgent;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.ixlefen.ywlogin.YWLogin;
import com.ixlefen.ywlogin.YWLoginCache;
import com.ixlefen.ywlogin.callbacks.DefaultYWCallback;
import com.ixlefen.ywlogin.model.YWTeenagerAgeModel;
import com.ixlefen.ywlogin.ui.R;
import com.ixlefen.ywlogin.ui.utils.ClickUtils;
import com.ixlefen.ywlogin.ui.utils.CommonUtil;
import com.ixlefen.ywlogin.ui.utils.KeyboardUtils;
import com.ixlefen.ywlogin.ui.utils.StatusBarHelper;

public class TeenagerStatusActivity extends TeenagerBaseActivity implements View.OnClickListener {

    private TeenagerConfig teenagerConfig;
    private TextView titleTv;
    private TextView descTv;
    private TextView btn;
    private TextView changePwdBtn;
    private TextView teenageAgeTv;
    private RelativeLayout agePanel;

    /**
     * Maps the age code to a label. Only 0, 1 and 2 have their own strings; any other value, such
     * as -1 or 3, shows the "null" label.
     */
    private void refreshAgeView(int age) {
        if (age == 0) {
            teenageAgeTv.setText(R.string.ywlogin_monitor_age_0);
        } else if (age == 1) {
            teenageAgeTv.setText(R.string.ywlogin_monitor_age_1);
        } else if (age == 2) {
            teenageAgeTv.setText(R.string.ywlogin_monitor_age_2);
        } else {
            teenageAgeTv.setText(R.string.ywlogin_monitor_age_null);
        }
    }

    /**
     * Status 1 and 2 show the age panel, and every other value is drawn as "not opened". Each
     * description falls back to the default string when the config text is empty. The button text
     * and change-password visibility test status == 0 alone, not the branch chosen above.
     */
    private void refreshView(int status) {
        if (status == 1) {
            titleTv.setText(R.string.ywlogin_monitor_status_opened_title);
            descTv.setText(TextUtils.isEmpty(teenagerConfig.teenagerOpenedDesc)
                    ? getString(R.string.ywlogin_monitor_status_desc_default)
                    : teenagerConfig.teenagerOpenedDesc);
            agePanel.setVisibility(View.VISIBLE);
        } else if (status == 2) {
            titleTv.setText(R.string.ywlogin_monitor_status_appeal_title);
            descTv.setText(TextUtils.isEmpty(teenagerConfig.teenagerAppealDesc)
                    ? getString(R.string.ywlogin_monitor_status_desc_default)
                    : teenagerConfig.teenagerAppealDesc);
            agePanel.setVisibility(View.VISIBLE);
        } else {
            titleTv.setText(R.string.ywlogin_monitor_status_unopened_title);
            descTv.setText(TextUtils.isEmpty(teenagerConfig.teenagerUnopenedDesc)
                    ? getString(R.string.ywlogin_monitor_status_desc_default)
                    : teenagerConfig.teenagerUnopenedDesc);
            agePanel.setVisibility(View.GONE);
        }
        // Only status 1 gets the themed title color; all other statuses use black.
        titleTv.setTextColor(ContextCompat.getColor(this,
                status == 1 ? R.color.ywlogin_monitor_status_opened_title : android.R.color.black));
        btn.setText(status == 0
                ? R.string.ywlogin_monitor_status_btn_open : R.string.ywlogin_monitor_status_btn_close);
        btn.setBackgroundDrawable(CommonUtil.getSelector(
                teenagerConfig.themeNormalColor,
                teenagerConfig.disableColor));
        changePwdBtn.setVisibility(status == 0 ? View.GONE : View.VISIBLE);
        // 0xFF3399FF is passed as the color to use when themeNormalColor cannot be parsed.
        changePwdBtn.setTextColor(CommonUtil.parseColorNoException(
                teenagerConfig.themeNormalColor, 0xFF3399FF));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra may be absent, so a default config is used instead. This keeps teenagerConfig
        // non-null for every later method.
        teenagerConfig = getIntent().getParcelableExtra("extra_key_teenager_config");
        if (teenagerConfig == null) {
            teenagerConfig = new TeenagerConfig();
        }
        // The translucent status bar is set before setContentView. The top navigation is then
        // padded by the status bar height so that it is not drawn under the bar.
        if (teenagerConfig.immersiveStatusBar) {
            StatusBarHelper.translucent(this, Color.WHITE);
            StatusBarHelper.setStatusBarLightMode(this);
        }
        setContentView(R.layout.ywlogin_teenager_status);
        if (teenagerConfig.immersiveStatusBar) {
            LinearLayout viewTopNavigation = findViewById(R.id.ywlogin_view_top_navigation);
            viewTopNavigation.setPadding(0, StatusBarHelper.getStatusbarHeight(this), 0, 0);
        }
        findViewById(R.id.ywlogin_darkMode).setVisibility(
                teenagerConfig.darkMode ? View.VISIBLE : View.GONE);

        View back = findViewById(R.id.ywlogin_back);
        titleTv = (TextView) findViewById(R.id.ywlogin_monitor_status_title);
        descTv = (TextView) findViewById(R.id.ywlogin_monitor_status_desc);
        TextView agreement = (TextView) findViewById(R.id.ywlogin_monitor_status_agreement);
        btn = (TextView) findViewById(R.id.ywlogin_monitor_status_btn);
        changePwdBtn = (TextView) findViewById(R.id.ywlogin_monitor_status_changePwd);
        teenageAgeTv = (TextView) findViewById(R.id.ywlogin_monitor_select_age);
        agePanel = (RelativeLayout) findViewById(R.id.ywlogin_monitor_age_panel);

        // Debounces the clicks on the four views; they all go to onClick below.
        ClickUtils.applySingleDebouncing(new View[]{back, btn, changePwdBtn, agePanel}, this);
        // When isTeenagerStatus() is false, the status and age views keep their layout defaults
        // until onNewIntent or the age request redraws them.
        if (teenagerConfig.isTeenagerStatus()) {
            refreshView(teenagerConfig.teenagerStatus);
            refreshAgeView(teenagerConfig.teenageAge);
        }
        SpannableStringBuilder builder = TeenagerCallBackUtil.getInstance().buildAgreement();
        // The agreement text is set only when there are spans to show. LinkMovementMethod makes
        // its links clickable, and highlight color 0 removes the tap highlight.
        if (builder != null && builder.length() > 0) {
            agreement.setText(builder);
            agreement.setMovementMethod(LinkMovementMethod.getInstance());
            agreement.setHighlightColor(0);
        }

        // Fetches the age range asynchronously. On success the config's age is overwritten and the
        // row redrawn; an error leaves the current age in place.
        YWLogin.getUserTeenageAge(teenagerConfig.getYwGuid(), teenagerConfig.getYwKey(), new DefaultYWCallback() {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
            }

            @Override
            public void onTeenageAge(YWTeenagerAgeModel model) {
                super.onTeenageAge(model);
                if (teenagerConfig != null && model != null) {
                    teenagerConfig.setTeenageAge(model.ageRange);
                    refreshAgeView(teenagerConfig.teenageAge);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The main button depends on the status. Status 0 opens the age picker in mode 0 with a
        // copy of the config whose age is -1. Any other status opens the password screen with
        // status code 22. The copies keep the other screens from changing this activity's config.
        // Every click is tracked, including back after finish() has been called.
        int id = v.getId();
        if (id == R.id.ywlogin_back) {
            onBackPressed();
        } else if (id == R.id.ywlogin_monitor_status_btn) {
            if (teenagerConfig != null) {
                if (teenagerConfig.teenagerStatus == 0) {
                    TeenagerConfig cloneConfig = new TeenagerConfig(teenagerConfig);
                    cloneConfig.teenageAge = -1;
                    TeenagerAgeActivity.start(TeenagerStatusActivity.this, cloneConfig, 0);
                } else {
                    TeenagerPasswordActivity.start(this,
                            teenagerConfig.resetTeenagerStatus(22, null));
                }
            }
        } else if (id == R.id.ywlogin_monitor_status_changePwd) {
            TeenagerPasswordActivity.start(this,
                    teenagerConfig.resetTeenagerStatus(23, null));
        } else if (id == R.id.ywlogin_monitor_age_panel) {
            // Opens the age picker in mode 1 with an unchanged copy of the config, so this
            // screen's config is not modified.
            TeenagerAgeActivity.start(TeenagerStatusActivity.this, new TeenagerConfig(teenagerConfig), 1);
        }
        EventTrackAgent.trackView(v);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new config replaces the old one completely. Unlike onCreate, the age row is redrawn
        // even when isTeenagerStatus() is false.
        teenagerConfig = intent.getParcelableExtra("extra_key_teenager_config");
        if (teenagerConfig == null) {
            teenagerConfig = new TeenagerConfig();
        }
        if (teenagerConfig.isTeenagerStatus()) {
            refreshView(teenagerConfig.teenagerStatus);
        }
        refreshAgeView(teenagerConfig.teenageAge);
    }

    /**
     * Does nothing when activity is null. FLAG_ACTIVITY_CLEAR_TOP removes any activities stacked
     * above an existing instance of this screen.
     */
    public static void start(@Nullable Activity activity, TeenagerConfig config) {
        if (activity != null) {
            Intent intent = new Intent(activity, TeenagerStatusActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("extra_key_teenager_config", config);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.ywlogin_slide_in_right, R.anim.ywlogin_slide_out_left);
        }
    }

    @Override
    public void onBackPressed() {
        // Clears the login cache, hides the keyboard and reports the current status to the
        // callback utility. It then finishes with the reverse slide.
        YWLoginCache.getInstance().clearCache();
        KeyboardUtils.hideSoftInput(this);
        if (teenagerConfig != null) {
            TeenagerCallBackUtil.getInstance().onTeenagerBack(teenagerConfig.teenagerStatus);
        }
        finish();
        overridePendingTransition(R.anim.ywlogin_slide_in_left, R.anim.ywlogin_slide_out_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 10001 with result code RESULT_FIRST_USER and a config extra updates the age. Everything
        // else is ignored.
        if (requestCode == 10001) {
            if (resultCode == RESULT_FIRST_USER && data != null) {
                TeenagerConfig resultConfig = data.getParcelableExtra("extra_key_teenager_config");
                if (resultConfig != null && teenagerConfig != null) {
                    // Only the age is taken from the result; the status and all other fields keep
                    // their current values.
                    teenagerConfig.teenageAge = resultConfig.teenageAge;
                    refreshAgeView(teenagerConfig.teenageAge);
                }
            }
        }
    }

    @Override
    public void onUserInteraction() {
        // Notifies the monitor before the default handling runs.
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
