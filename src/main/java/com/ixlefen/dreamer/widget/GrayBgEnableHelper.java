/*
 * Draws a centred oval background behind a host view and swaps it for a pressed variant while a
 * touch is down. The host calls draw2 from its onDraw and handleTouch from its onTouchEvent.
 * pressedState, 0 or 1, indexes drawables and is changed only by handleTouch. setEnable gates both
 * drawing and touch tracking, and invalidates the host when the flag changes.
 */
package com.ixlefen.dreamer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Px;

import com.ixlefen.baseutil.YWCommonUtil;

public class GrayBgEnableHelper implements OnGrayBgEnable {

    private Drawable[] drawables = new Drawable[2];
    private int width;
    private int height;
    private int size;
    private boolean enabled = false;
    private int pressedState;
    private View view;

    public GrayBgEnableHelper(View view, Context context) {
        this.view = view;
        drawables[0] = context.getResources().getDrawable(R.drawable.gray_btn_oval_drawable);
        drawables[1] = context.getResources().getDrawable(R.drawable.gray_btn_oval_pressed_drawable);
        // The default diameter is 33 dp. setSize puts both drawables at origin 0,0, and draw2
        // moves them into place by translating the canvas.
        setSize(YWCommonUtil.dp2px(33.0f));
    }

    public void draw2(Canvas canvas, int width, int height){
        if(enabled) {
            if (this.width != width || this.height != height) {
                this.width = width;
                this.height = height;
            }
            // Centres the size x size square in the view: width 53 and size 33 give left 10.
            int left = (width - size) / 2;
            int top = (height - size) / 2;
            // save and restore keep the translation from affecting whatever the host draws
            // afterwards.
            canvas.save();
            canvas.translate(left, top);
            drawables[pressedState].draw(canvas);
            canvas.restore();
        }
    }

    public void handleTouch(MotionEvent motionEvent) {
        if (!enabled) {
            return;
        }
        int oldState = pressedState;
        // Masking with 0xff strips the pointer index. Actions not listed, such as a second finger
        // going down, leave pressedState unchanged.
        switch (motionEvent.getAction() & 0xff) {
            case MotionEvent.ACTION_DOWN:
                pressedState = 1;
                break;
            case MotionEvent.ACTION_MOVE:
                pressedState = 1;
                break;
            case MotionEvent.ACTION_UP:
                pressedState = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                pressedState = 0;
                break;
        }
        if (oldState != pressedState) {
            view.invalidate();
        }
    }

    public void setSize(@Px int size) {
        this.size = size;
        drawables[0].setBounds(0, 0, size, size);
        drawables[1].setBounds(0, 0, this.size, this.size);
    }

    public void setEnable(boolean enable) {
        // invalidate only schedules a redraw, so the flag assigned after it is still seen by the
        // next draw.
        if (this.enabled != enable) {
            view.invalidate();
        }
        this.enabled = enable;
    }
}
