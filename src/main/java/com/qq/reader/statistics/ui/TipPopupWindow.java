/*
 * Popup that shows white tip text in a text view sized to its content, with 10 px padding on each
 * side, and is set to receive touches outside its bounds.
 */
package com.qq.reader.statistics.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.qq.reader.statistics.selector.R;

public class TipPopupWindow extends PopupWindow {

    private TextView textView;

    public TipPopupWindow(@NonNull Context context) {
        super(context);
        this.textView = new TextView(context);
        this.textView.setTextColor(Color.WHITE);
        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimensionPixelSize(R.dimen.text_size_normal));
        this.textView.setPadding(10,10,10,10);
        setContentView(textView);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
    }

    /**
     * Null or empty text is ignored, which leaves the previous tip showing.
     */
    public void setTipText(@NonNull String text) {
        if (!TextUtils.isEmpty(text)) {
            this.textView.setText(text);
        }
    }
}
