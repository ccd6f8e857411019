/*
 * A four-digit numeric password field that paints boxes instead of text. The constructor caps the
 * input and sets up the paints. A text watcher redraws and notifies the listener after each edit.
 * onDraw outlines one box per digit and puts a dot in each box that holds a character. The
 * listener may be set at any time, and edits made before that only redraw.
 */
package com.ixlefen.dreamer.common.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.qq.reader.statistics.hook.view.HookAppCompatEditText;

/**
 * Password input drawn as a row of boxes, a dot in each filled one. It reports every change, and
 * the whole password once all boxes are filled.
 */
public class PwdEditTextView extends HookAppCompatEditText {

    public interface OnInputListener {
        void onInputChange(String text);

        void onInputComplete(String text);
    }

    private static final int LENGTH = 4;

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnInputListener onInputListener;

    public PwdEditTextView(Context context) {
        this(context, null);
    }

    public PwdEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The filter caps the text at LENGTH, so the completion check below only ever sees exactly
        // four characters.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setCursorVisible(false);
        setBackground(null);
        boxPaint.setStyle(Paint.Style.STROKE);
        // One density unit wide, so the outline is about one dp thick on any screen.
        boxPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        boxPaint.setColor(Color.GRAY);
        dotPaint.setColor(Color.BLACK);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                invalidate();
                if (onInputListener == null) {
                    return;
                }
                onInputListener.onInputChange(s.toString());
                // Fires again each time the text gets back to four characters, such as after a
                // deletion and a new digit.
                if (s.length() == LENGTH) {
                    onInputListener.onInputComplete(s.toString());
                }
            }
        });
    }

    public void setOnInputListener(OnInputListener listener) {
        this.onInputListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so the digits themselves never show. The boxes are square:
        // with width 400 and height 60, box is min(100, 60) = 60 and gap is (400 - 240) / 5 = 32,
        // which puts the lefts at 32, 124, 216 and 308.
        float box = Math.min(getWidth() / (float) LENGTH, getHeight());
        float gap = (getWidth() - box * LENGTH) / (LENGTH + 1);
        int filled = getText() == null ? 0 : getText().length();
        for (int i = 0; i < LENGTH; i++) {
            float left = gap + i * (box + gap);
            canvas.drawRect(left + 1, 1, left + box - 1, box - 1, boxPaint);
            if (i < filled) {
                canvas.drawCircle(left + box / 2, box / 2, box / 8, dotPaint);
            }
        }
    }
}
