/*
 * Wraps a TextView to act as a numbered selection checkbox. Setting a positive index shows that
 * number on the checked background. Zero or less clears the text and restores the unchecked
 * background. Clicks can be forwarded to the preview activity.
 */
package com.qq.reader.common.imagepicker.view;

import android.view.Gravity;
import android.widget.TextView;

import com.qq.reader.common.imagepicker.activity.ImagePreviewActivity;
import com.ixlefen.dreamer.common.R;

/**
 * 按钮包装类
 */
public class IndexCheckBoxWrapper<T extends TextView> {

    private T textView;
    /**
     * Starts at 0, which matches the unchecked background set in the constructor.
     */
    private int index;
    private boolean checked;

    public IndexCheckBoxWrapper(T textView) {
        this.textView = textView;
        textView.setBackgroundResource(R.drawable.img_checkbox_un_checked);
        textView.setGravity(Gravity.CENTER);
    }

    public T getTextView() {
        return textView;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setIndex(int index) {
        // If the index is unchanged, the call does nothing, so repeated calls skip redundant text
        // and background updates.
        if (this.index != index) {
            this.index = index;
            // For example, index 3 shows "3" as checked, while 0 or -1 shows blank as unchecked.
            if (index > 0) {
                checked = true;
                textView.setText(String.valueOf(index));
            } else {
                textView.setText("");
                checked = false;
            }
            if (checked) {
                textView.setBackgroundResource(R.drawable.bg_pick_img_checked);
            } else {
                textView.setBackgroundResource(R.drawable.img_checkbox_un_checked);
            }
        }
    }

    /**
     * 预览覆盖点击
     */
    public void setPreviewClickListener(ImagePreviewActivity imagePreviewActivity) {
        textView.setOnClickListener(imagePreviewActivity);
    }

    public void setVisibility(int visibility) {
        textView.setVisibility(visibility);
    }
}
