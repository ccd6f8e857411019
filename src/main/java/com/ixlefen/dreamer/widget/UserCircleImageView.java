/*
 * Circular avatar that, while it has a click listener, draws a translucent circle over itself from
 * finger down until the gesture ends. initAttributes registers the view as its own touch listener.
 * The overridden setOnTouchListener stores the caller's listener instead, and onTouch forwards
 * each event to it before updating showMask. Runtime exceptions from CircleImageView's scale type
 * and view bounds setters are swallowed.
 */
package com.ixlefen.dreamer.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ixlefen.baseutil.YWCommonUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserCircleImageView extends CircleImageView implements View.OnTouchListener {


    private Paint maskPaint = new Paint();
    private int maskerColor = Color.parseColor("#7F333333");
    private boolean showMask;
    private boolean clickable;

    private View.OnTouchListener touchListener;

    public UserCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public UserCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    public UserCircleImageView(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        // CircleImageView rejects some values here; the exception is printed and dropped, so
        // inflating or configuring the view does not crash.
        try{
            super.setScaleType(scaleType);
        }catch(RuntimeException exception){
            exception.printStackTrace();
        }
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        try {
            super.setAdjustViewBounds(adjustViewBounds);
        }catch (RuntimeException exception){
            exception.printStackTrace();
        }
    }

    /**
     * Border defaults to YWCommonUtil.dp2px(0.5f) in avatar_circle_mask_color; without attributes the
     * CircleImageView defaults stay. Mask defaults to #7F333333, alpha 127 of 255.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
            TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.UserCircleImageView, defStyleAttr, 0);
            int borderWidth = styledAttrs.getDimensionPixelSize(R.styleable.UserCircleImageView_ci_border_width, YWCommonUtil.dp2px(0.5f));
            int borderColor = styledAttrs.getColor(R.styleable.UserCircleImageView_ci_border_color, getResources().getColor(R.color.avatar_circle_mask_color));
            setBorderWidth(borderWidth);
            setBorderColor(borderColor);
            maskerColor = styledAttrs.getColor(R.styleable.UserCircleImageView_masker_color, Color.parseColor("#7F333333"));
            styledAttrs.recycle();
        }
        // Calling the superclass setter bypasses the override below, which would only store the
        // listener.
        super.setOnTouchListener(this);
        maskPaint.setColor(maskerColor);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setAntiAlias(true);
        maskPaint.setAntiAlias(true);
        maskPaint.setDither(true);
        maskPaint.setFilterBitmap(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showMask) {
            // The radius is half the width, so the mask matches the avatar on a square view: 48x48
            // gives centre (24, 24) and radius 24.
            canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, getWidth() / 2.0f, maskPaint);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = false;
        if (touchListener != null) {
            // The caller's result is returned as is. When it is false, the normal touch handling,
            // including clicks, still runs.
            handled = touchListener.onTouch(v, event);
        }
        if (clickable) {
            // getAction is not masked, so any action other than DOWN and MOVE clears the mask,
            // including a second finger's pointer actions.
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                showMask = true;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                showMask = false;
                invalidate();
                break;
            }
        }
        return handled;
    }

    public void setMaskerColor(int maskerColor) {
        // The paint must be updated because onDraw reads the colour from it, not from the field.
        this.maskerColor = maskerColor;
        maskPaint.setColor(maskerColor);
        invalidate();
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
        // Only a non-null click listener turns on the pressed mask; passing null turns it off.
        clickable = l != null;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
        // The listener is only stored, never registered, so this view stays the registered
        // listener and chains to it from onTouch.
        touchListener = l;
    }
}
