package com.ixlefen.ywlogin.ui.view.loadbutton;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The login button: while a login runs it is disabled and shows the loading text, then returns to its own text.
 */
public class CircularProgressButton extends AppCompatButton {
    private CharSequence idleText;

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startLoading(int textResId) {
        if (idleText == null) {
            idleText = getText();
        }
        setEnabled(false);
        setText(textResId);
    }

    public void setButtonSuccess() {
        if (idleText != null) {
            setText(idleText);
            idleText = null;
        }
        setEnabled(true);
    }
}
