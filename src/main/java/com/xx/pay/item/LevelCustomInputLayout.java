/*
 * Backs the recharge page's custom-amount input: it inflates its layout and watches the text
 * field. It parses the typed count, which may end with the unit suffix 贝壳, into inputCount and
 * caps it at 9999999. It then rewrites the field as the number plus that suffix and shows the
 * price as count divided by 100. The price container is enabled only while the count is positive.
 * init stores the context before initViews runs, since the toast and showSoftInput read it. Click
 * statistics are bound to the price container and exposure statistics to the whole view.
 */
package com.xx.pay.item;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.reader.component.logger.Logger;
import com.qq.reader.statistics.EventTrackAgent;
import com.qq.reader.statistics.data.DataSet;
import com.qq.reader.statistics.data.IStatistical;
import com.qq.reader.statistics.hook.view.HookRelativeLayout;
import com.xx.pay.R;
import com.xx.pay.YWPayBridge;
import com.ixlefen.dreamer.common.ui.widget.ReaderToast;

/**
 * 自定义输入框
 *     充值页的自定义输入框，这个类是整个子控件的承载者
 *     用来处理输入金额之间转换以及获取金额，页面统计也写在这个类里面
 *
 */
public class LevelCustomInputLayout extends HookRelativeLayout {
    /**
     * Set in init before initViews, because both the over-limit toast and showKeyboard read it.
     */
    private Context context;
    private EditText chargeInput;
    private TextView realInputView;
    private LinearLayout priceContainer;
    private String inputText;
    /**
     * Last parsed count; 0 when the text is empty or unparsable, and never above 9999999 after a
     * rewrite.
     */
    private long inputCount;
    /**
     * Kept so that a repeated initViews call removes the old watcher before adding it again,
     * leaving a single watcher on the field.
     */
    TextWatcher textWatcher;

    public LevelCustomInputLayout(Context context) {
        super(context);
        init(context);
    }

    public LevelCustomInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LevelCustomInputLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Value from the most recent afterTextChanged; 0 before any edit.
     */
    public long getInputCount() {
        return inputCount;
    }

    /**
     * Divides by 100 and uses Double's string form, e.g. 1234 gives "12.34" and 100 gives "1.0".
     */
    private String formatAmount(long amount) {
        double d = (amount) / (100.0);
        return d + "";
    }

    /**
     * A positive amount shows its price and enables the container; zero or less shows "0" and
     * disables it.
     */
    private void updateAmountViews(long amount, TextView amountView,
                                   LinearLayout priceContainer) {
        if (amount > 0) {
            amountView.setText(formatAmount(amount));
            priceContainer.setEnabled(true);
        } else {
            amountView.setText("0");
            priceContainer.setEnabled(false);
        }
    }

    /**
     * 初始化布局
     *		绑定点击事件
     */
    public void initViews() {
        chargeInput = (EditText) findViewById(R.id.charge_input);
        realInputView = (TextView) findViewById(R.id.real_input);
        TextView payBtn = (TextView) findViewById(R.id.pay_btn);
        priceContainer = (LinearLayout) findViewById(R.id.charge_price_container);
        // Stays disabled until the watcher parses a positive count.
        priceContainer.setEnabled(false);

        if (textWatcher == null) {
            textWatcher = new TextWatcher() {
                // lastText stops the loop that setText inside afterTextChanged would start: a
                // repeat callback with unchanged text returns at once.
                String lastText = "";
                String quanText = "";
                int lenth = 0;
                String tempInput = "";

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    inputText = s.toString().trim();
                    if (lastText.equals(inputText)) {
                        return;
                    } else {
                        lastText = inputText;
                    }

                    try {
                        // The suffix is assumed to be at the end: "50贝壳" has length 4, minus 2
                        // gives "50", which parses to 50.
                        if (inputText.contains("贝壳")) {
                            quanText = "贝壳";
                        } else {
                            quanText = "";
                        }

                        lenth = inputText.length() - quanText.length();
                        String inputTextCount = inputText.substring(0, lenth);
                        inputCount = Long.parseLong(inputTextCount);
                    } catch (Exception e) {
                        Logger.e("ChargeCustomInputCard", e.getMessage());
                        inputCount = 0;
                        lenth = 0;
                    }

                    chargeInput.requestFocus();
                    // Puts the cursor after the digits, before the suffix.
                    chargeInput.setSelection(lenth);
                    // Clearing re-enters the watcher with "", which fails to parse and clears
                    // again; that next callback sees text equal to lastText and stops.
                    if (inputCount == 0) {
                        chargeInput.setText("");
                    } else {
                        // E.g. "12345678" is capped, after a toast, to 9999999, and the field
                        // becomes "9999999贝壳".
                        if (inputCount > 9999999) {
                            ReaderToast.makeTextWithDuration(context,
                                    "不能超过最大数量：9999999" + "贝壳", 0).show();
                            inputCount = 9999999;
                        }
                        tempInput = inputCount + "贝壳";

                        // Typing "12" becomes "12贝壳"; the callback that setText causes parses 12
                        // again, finds the text equal, and does not rewrite.
                        if (!tempInput.equals(inputText)) {
                            chargeInput.setText(tempInput);
                        }

                    }
                    // E.g. count 12 shows "0.12" and enables the container.
                    updateAmountViews(inputCount, realInputView, priceContainer);

                }
            };
        } else {
            chargeInput.removeTextChangedListener(textWatcher);
        }
        chargeInput.addTextChangedListener(textWatcher);
        chargeInput.setHint("自定义贝壳数量");
        payBtn.setText("立即支付");
        // Tapping the field opens the keyboard and records the click.
        chargeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard();
                EventTrackAgent.trackView(v);
            }
        });

        bindStatistics();
    }

    private void bindStatistics() {
        // Container click is reported with x2 "3"; the view's exposure below uses x2 "1".
        if (priceContainer != null) {
            YWPayBridge.bind(priceContainer, new IStatistical() {// 充值按钮
                @Override
                public void collect(DataSet ds) {
                    ds.put2("pdid", "recharge_page_custom_amount_window");// 页面ID」固定值，传递【recharge_page_custom_amount_window】
                    ds.put2("dt", "button");// 「dt」对象类型，固定值传递【button】
                    ds.put2("did", "pay_now");// 「pay_now」
                    ds.put2("x2", "3");// 「x2」曝光点击类型，固定值传递【3】，曝光传递【1】
                }
            });
        }

        YWPayBridge.bind(this, new IStatistical() {// 自定义金额弹窗曝光
            @Override
            public void collect(DataSet ds) {
                ds.put2("pdid", "recharge_page_custom_amount_window");// 页面ID」固定值，传递【recharge_page_custom_amount_window】
                ds.put2("x2", "1");// 「x2」曝光点击类型，固定值传递【3】，曝光传递【1】
            }
        });
    }

    public void showKeyboard() {
        // Only if focus was granted; posting defers the keyboard request until after the current
        // work on the view's queue.
        if (chargeInput.requestFocus()) {
            chargeInput.post(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager m = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (m != null) {
                        m.showSoftInput(chargeInput, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            });
        }
    }

    public void init(Context context) {
        this.context = context;
        // Inflates with attach set to true, so this view is the parent and the findViewById calls
        // in initViews find the children.
        LayoutInflater.from(context).inflate(R.layout.pay_view_charge_custom_input, this, true);
        initViews();
    }
}
