/*
 * Image view that hands its grey oval background and pressed feedback to a GrayBgEnableHelper,
 * created in every constructor. The background stays off until setEnable(true).
 */
package com.ixlefen.dreamer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.DimenRes;

import com.qq.reader.statistics.hook.view.HookImageView;

public class GrayBgEnableImageView extends HookImageView implements OnGrayBgEnable {

    private GrayBgEnableHelper helper;

    public GrayBgEnableImageView(Context context) {
        super(context);
        init(context);
    }

    public GrayBgEnableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GrayBgEnableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        helper = new GrayBgEnableHelper(this, context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The helper draws first, so the image from super.onDraw sits on top of the oval.
        helper.draw2(canvas, getWidth(), getHeight());
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The helper only observes the event; the return value still comes from the normal touch
        // handling.
        helper.handleTouch(event);
        return super.onTouchEvent(event);
    }

    /**
     * Takes a dimension resource id and converts it to pixels before resizing both drawables.
     */
    public void setDrawableSize(@DimenRes int size) {
        helper.setSize(getResources().getDimensionPixelSize(size));
    }

    public void setEnable(boolean enabled) {
        helper.setEnable(enabled);
    }
}
