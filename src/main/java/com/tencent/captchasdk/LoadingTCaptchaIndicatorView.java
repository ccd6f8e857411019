/*
 * A View that hosts one TCaptchaIndicator drawable, sizes it to the area inside the padding, draws
 * it shifted by the padding, and starts or stops it as the view is attached, detached, shown or
 * hidden. Starting is deferred: startAnimation only marks a pending start, and drawTrack calls
 * start() right after the next draw. setIndicator makes this view the drawable's callback, so
 * invalidateDrawable and verifyDrawable turn the drawable's own redraw requests into repaints of
 * the matching padded region.
 */
package com.tencent.captchasdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

class LoadingTCaptchaIndicatorView extends View {
    /**
     * Colour given to each indicator passed to setIndicator; it is applied there only, so changing
     * this field does not recolour the current indicator.
     */
    private int indicatorColor = Color.rgb(0, 118, 255);
    private TCaptchaIndicator indicator;
    /**
     * Pending-start flag. startAnimation sets it, and drawTrack clears it once start() has run;
     * stopAnimation also clears it.
     */
    private boolean shouldStartAnimationDrawable;

    public LoadingTCaptchaIndicatorView(Context context) {
        super(context);
    }

    public LoadingTCaptchaIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void startAnimation() {
        // This only sets a flag and redraws; the indicator starts after it has been drawn once.
        if (getVisibility() == View.VISIBLE) {
            // Only an indicator that implements Animatable gets a pending start; any other
            // indicator is just redrawn.
            if (this.indicator instanceof Animatable) {
                this.shouldStartAnimationDrawable = true;
            }
            postInvalidate();
        }
    }

    private void stopAnimation() {
        if (this.indicator instanceof Animatable) {
            this.indicator.stop();
            this.shouldStartAnimationDrawable = false;
        }
        postInvalidate();
    }

    private void updateDrawableBounds(int w, int h) {
        // The drawable spans the content box starting at 0,0 because drawTrack moves the canvas by
        // the padding. Example: w=156 with left and right padding of 10 each gives right=136.
        int right = w - (getPaddingRight() + getPaddingLeft());
        int bottom = h - (getPaddingTop() + getPaddingBottom());
        if (this.indicator != null) {
            this.indicator.setBounds(0, 0, right, bottom);
        }
    }

    private void updateDrawableState() {
        int[] state = getDrawableState();
        // State is pushed only to a stateful indicator; a null or stateless one is skipped.
        if (this.indicator != null && this.indicator.isStateful()) {
            this.indicator.setState(state);
        }
    }

    void drawTrack(Canvas canvas) {
        TCaptchaIndicator tCaptchaIndicator = this.indicator;
        if (tCaptchaIndicator != null) {
            // Save and restore keep the padding translation from leaking into later drawing on the
            // same canvas.
            int saveCount = canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            tCaptchaIndicator.draw(canvas);
            canvas.restoreToCount(saveCount);
            if (this.shouldStartAnimationDrawable) {
                tCaptchaIndicator.start();
                this.shouldStartAnimationDrawable = false;
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        if (this.indicator != null) {
            this.indicator.setHotspot(x, y);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        updateDrawableState();
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        // For the indicator, only its bounds moved by scroll and padding are repainted. Example:
        // bounds 0,0,136,136 with paddingLeft=paddingTop=10 and no scroll invalidates
        // 10,10,146,146.
        if (verifyDrawable(drawable)) {
            Rect dirty = drawable.getBounds();
            int scrollX = getScrollX() + getPaddingLeft();
            int scrollY = getScrollY() + getPaddingTop();
            invalidate(dirty.left + scrollX, dirty.top + scrollY, dirty.right + scrollX, dirty.bottom + scrollY);
            return;
        }
        super.invalidateDrawable(drawable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The indicator is stopped before the view leaves the window, so it does not keep running
        // while detached.
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTrack(canvas);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no indicator the wanted size is the padding alone.
        int dw = 0;
        int dh = 0;
        Drawable d = this.indicator;
        if (d != null) {
            dw = d.getIntrinsicWidth();
            dh = d.getIntrinsicHeight();
        }
        updateDrawableState();
        // resolveSizeAndState honours the wanted size within the limits of each measure spec.
        setMeasuredDimension(View.resolveSizeAndState(dw + getPaddingLeft() + getPaddingRight(), widthMeasureSpec, 0), View.resolveSizeAndState(dh + getPaddingTop() + getPaddingBottom(), heightMeasureSpec, 0));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Bounds are set only here, on a size change; setIndicator does not set them.
        updateDrawableBounds(w, h);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // This also runs when an ancestor's visibility changes, with changedView set to that
        // ancestor.
        super.onVisibilityChanged(changedView, visibility);
        // Every value other than GONE and INVISIBLE restarts the animation.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            stopAnimation();
        } else {
            startAnimation();
        }
    }

    public void setIndicator(TCaptchaIndicator newIndicator) {
        // Passing the current indicator again does nothing.
        if (this.indicator != newIndicator) {
            if (this.indicator != null) {
                // The old drawable is unhooked and its scheduled callbacks are dropped, so it no
                // longer drives redraws of this view.
                this.indicator.setCallback(null);
                unscheduleDrawable(this.indicator);
            }
            this.indicator = newIndicator;
            if (newIndicator != null) {
                // The new indicator gets the view colour and this view as its callback, which lets
                // invalidateDrawable and verifyDrawable recognise it.
                newIndicator.setColor(this.indicatorColor);
                newIndicator.setCallback(this);
            }
            postInvalidate();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Setting the same visibility again is ignored, so start and stop are not repeated.
        if (getVisibility() != visibility) {
            super.setVisibility(visibility);
            if (visibility == View.GONE || visibility == View.INVISIBLE) {
                stopAnimation();
            } else {
                startAnimation();
            }
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == this.indicator || super.verifyDrawable(who);
    }
}
