/*
 * Zooms by scaling the whole view through a ScaleGestureDetector that onTouchEvent feeds every
 * event; prepare resets the scale, and the loading calls change only alpha. Only the one-argument
 * constructor exists, so the view is built in code.
 */
package com.qq.reader.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The previews' full-screen image: pinch to zoom (1x to 3x), dimmed while its image loads.
 */
public class PhotoView extends AppCompatImageView {

    private final ScaleGestureDetector scaleDetector;

    public PhotoView(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Multiplies the current scale by this step's factor and clamps it to 1..3: at
                // 2.5x, a factor of 1.4 gives 3.5, which is held at 3.
                float scale = Math.max(1f, Math.min(3f, getScaleX() * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    /** Back to the unzoomed image. */
    public void prepare() {
        setScaleX(1f);
        setScaleY(1f);
    }

    public void startLoading() {
        setAlpha(0.5f);
    }

    public void finishLoading() {
        setAlpha(1f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // The detector sees every event first; while a pinch is in progress the event is consumed
        // here, otherwise the image view's normal handling decides.
        return scaleDetector.isInProgress() || super.onTouchEvent(event);
    }
}
