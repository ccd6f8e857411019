/*
 * Watches global layout passes of a content view and compares its size with the window's visible
 * display frame to decide whether a navigation bar is covering it. The factory methods create the
 * listener and register it on the view's tree observer. On each layout pass it computes the
 * overlap along one axis, checks it against the navigation bar height, and notifies the optional
 * state listener only when the result changes between shown and hidden.
 */
package com.qq.reader.common.imagepicker.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class NavigationBarChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private OnSoftInputStateChangeListener stateListener;
    private View contentView;
    private Rect visibleFrame;
    /**
     * 1 measures height, 2 measures width, and any other value gives an overlap of 0.
     */
    private int mode;
    /**
     * Remembers the last decision so that show and hide callbacks fire once per transition, not on
     * every layout pass.
     */
    private boolean keyboardShown = false;

    /**
     * Attaches a new detector to the content view of the activity, measuring vertically.
     *
     * @param activity the activity to bind
     */
    public static NavigationBarChangeListener attachToActivity(Activity activity) {
        return attachToView(activity.findViewById(android.R.id.content), 1);
    }

    public static NavigationBarChangeListener attachToActivityWithMode(Activity activity, int mode) {
        return attachToView(activity.findViewById(android.R.id.content), mode);
    }

    /**
     * Attaches a new detector to the given view.
     */
    public static NavigationBarChangeListener attachToView(View contentView, int mode) {
        NavigationBarChangeListener navigationBarChangeListener = new NavigationBarChangeListener(contentView, mode);
        // The listener stays registered until something removes it from the observer.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(navigationBarChangeListener);
        return navigationBarChangeListener;
    }

    public NavigationBarChangeListener(View contentView, int mode) {
        this.contentView = contentView;
        this.mode = mode;
        this.visibleFrame = new Rect();
    }

    public void setSoftInputStateChangeListener(OnSoftInputStateChangeListener softInputStateChangeListener) {
        this.stateListener = softInputStateChangeListener;
    }

    @Override
    public void onGlobalLayout() {

        // Reset first so that a call that fills nothing does not leave the previous pass's bounds
        // behind.
        visibleFrame.setEmpty();
        contentView.getWindowVisibleDisplayFrame(visibleFrame);
        int overlap;
        switch (mode) {
            case 1:
                // For example, a view 2000 px tall with a visible frame from 0 to 1880 gives an
                // overlap of 120.
                overlap = contentView.getHeight() - (visibleFrame.bottom - visibleFrame.top);
                break;
            case 2:
                overlap = contentView.getWidth() - (visibleFrame.right - visibleFrame.left);
                break;
            default:
                overlap = 0;
                break;
        }
        // 遮挡高度在导航栏高度的一倍到两倍之间时视为导航栏显示
        int threshold = Utils.hasNavigationBar(contentView.getContext()) ? Utils.getNavigationBarHeight(contentView.getContext()) : 0;

        // With a bar height of 120, an overlap from 120 to 239 counts as shown. Without a
        // navigation bar the threshold is 0, so the range is empty and the result is always
        // hidden.
        if (overlap >= threshold && overlap < threshold * 2) {
            if (!keyboardShown && stateListener != null) {
                stateListener.onNavigationBarShow(this.mode, overlap);
            }
            keyboardShown = true;
        } else {
            if (keyboardShown && stateListener != null) {
                stateListener.onNavigationBarHide(this.mode);
            }
            keyboardShown = false;
        }
    }

    /**
     * Listener for state changes.
     *
     * @see NavigationBarChangeListener
     */
    public interface OnSoftInputStateChangeListener {

        /**
         * Callback invoked when the overlap enters the navigation bar range.
         *
         * @param navBarHeight   The overlap height in pixels.
         */
        void onNavigationBarShow(int mode, int navBarHeight);

        /**
         * Callback invoked when the overlap leaves the navigation bar range.
         */
        void onNavigationBarHide(int mode);
    }
}
