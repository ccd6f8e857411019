/*
 * Builds its list in code: one tappable text row per string in AGE_TEXTS, with the config's
 * current range marked as selected. A tap sends the chosen range to
 * YWLoginManager.updateTeenageRange with the config's account keys. Only onTeenageAge moves the
 * flow on: it stores the range in the config, forwards or returns it depending on type, and closes
 * the page. An error only shows a toast and leaves the page open so the user can try again.
 */
package com.ixlefen.ywlogin.ui.teenager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlefen.ywlogin.callbacks.DefaultYWCallback;
import com.ixlefen.ywlogin.login.YWLoginManager;
import com.ixlefen.ywlogin.model.YWTeenagerAgeModel;
import com.ixlefen.ywlogin.ui.R;
import com.ixlefen.ywlogin.ui.utils.ToastUtils;

/**
 * Picks the teenager's age range (0-2) and saves it on the account. Opened with type 0 on the way
 * to turning teenager mode on, which then asks for the new password; with type 1 the range is only
 * changed and handed back (result code 1) to the status screen.
 */
public class TeenagerAgeActivity extends TeenagerBaseActivity {

    private static final int[] AGE_TEXTS = {R.string.ywlogin_monitor_age_0, R.string.ywlogin_monitor_age_1,
            R.string.ywlogin_monitor_age_2};

    private TeenagerConfig teenagerConfig;
    private int type;

    public static void start(Activity activity, TeenagerConfig config, int type) {
        Intent intent = new Intent(activity, TeenagerAgeActivity.class);
        intent.putExtra("extra_key_teenager_config", config);
        intent.putExtra("extra_key_type", type);
        // Request code 10001 is what the caller receives in onActivityResult when a type 1 result
        // comes back.
        activity.startActivityForResult(intent, 10001);
        activity.overridePendingTransition(R.anim.ywlogin_slide_in_right, R.anim.ywlogin_slide_out_left);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        teenagerConfig = getIntent().getParcelableExtra("extra_key_teenager_config");
        // A missing extra falls back to an empty config. The page still draws, with range 0
        // selected, and null account keys are sent on save.
        if (teenagerConfig == null) {
            teenagerConfig = new TeenagerConfig();
        }
        type = getIntent().getIntExtra("extra_key_type", 0);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        // 24dp in pixels; for example, density 3.0 gives 72 px of padding on each side of a row.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        for (int range = 0; range < AGE_TEXTS.length; range++) {
            // Copied into a final local because the lambda cannot capture the loop variable, which
            // changes on each pass.
            final int chosen = range;
            TextView item = new TextView(this);
            item.setText(AGE_TEXTS[range]);
            item.setTextSize(17);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding(padding, padding, padding, padding);
            item.setSelected(range == teenagerConfig.teenageAge);
            item.setOnClickListener(v -> saveAge(chosen));
            list.addView(item);
        }
        setContentView(list);
    }

    private void saveAge(int range) {
        YWLoginManager.getInstance().updateTeenageRange(teenagerConfig.getYwGuid(), teenagerConfig.getYwKey(), range,
                new DefaultYWCallback() {
                    @Override
                    public void onError(int code, String msg) {
                        ToastUtils.showToast(msg);
                    }

                    @Override
                    public void onTeenageAge(YWTeenagerAgeModel model) {
                        // The server's range wins over the tapped one whenever a model comes back.
                        teenagerConfig.setTeenageAge(model == null ? range : model.ageRange);
                        if (type == 0) {
                            // Passes a copy set to password step 20 with no cached password; this
                            // page's own config keeps its status.
                            TeenagerPasswordActivity.start(TeenagerAgeActivity.this, teenagerConfig.resetTeenagerStatus(20, null));
                        } else {
                            // RESULT_FIRST_USER equals 1. The updated config travels under the
                            // same extra key that opened this page.
                            setResult(RESULT_FIRST_USER, new Intent().putExtra("extra_key_teenager_config", teenagerConfig));
                        }
                        // Both branches close this page, so after type 0 the password screen takes
                        // its place on the back stack.
                        finish();
                    }
                });
    }
}
