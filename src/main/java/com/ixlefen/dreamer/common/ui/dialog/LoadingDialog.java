/*
 * Inflates the loading layout through its view binding, with no title and a transparent window,
 * and starts with the text line hidden. Touches outside the dialog do not cancel it.
 * setLoadingText shows non-empty text and hides the line again for null or empty text.
 */
package com.ixlefen.dreamer.common.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.ixlefen.dreamer.common.databinding.CommonLoadingDialogBinding;
import com.qq.reader.statistics.hook.view.HookDialog;

/**
 * A spinner with an optional line of text, centred over the screen while work runs.
 */
public class LoadingDialog extends HookDialog {

    private final CommonLoadingDialogBinding binding;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = CommonLoadingDialogBinding.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        // Hides the text line until a non-empty text is given.
        setLoadingText(null);
    }

    public void setLoadingText(CharSequence text) {
        binding.loadingText.setText(text);
        binding.loadingText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
