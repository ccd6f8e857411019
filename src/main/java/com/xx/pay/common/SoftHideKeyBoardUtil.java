/*
 * Resizes an activity's content view when the soft keyboard opens or closes, and tells a listener
 * which one happened. attach creates an instance that stays alive through the global layout
 * listener it registers. On each layout pass the visible window height is compared with the last
 * one; when it has changed, the content either shrinks to the visible area or goes back to the
 * height recorded on the first layout. A hidden part taller than a quarter of the root view counts
 * as the keyboard being shown.
 */
package com.xx.pay.common;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class SoftHideKeyBoardUtil {
    /**
     * The first layout pass sets fullHeight, the content height that is restored when the keyboard
     * hides.
     */
    private boolean firstLayout = true;
    private int lastVisibleHeight;
    private int fullHeight;
    private int statusBarOffset;
    private final View contentView;
    private final FrameLayout.LayoutParams contentLayoutParams;
    private final ISoftKeyInputListener listener;

    private SoftHideKeyBoardUtil(final Activity activity, ISoftKeyInputListener listener) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        if (firstLayout) {
                            fullHeight = contentView.getHeight();
                            firstLayout = false;
                        }
                        adjustLayout(activity);
                    }
                });
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        this.listener = listener;
    }

 
    /**
     * The caller keeps no reference, because the view tree observer holds the instance.
     */
    public static void attach(Activity activity, ISoftKeyInputListener listener) {

        new SoftHideKeyBoardUtil(activity, listener);
    }

    private int getVisibleFrameHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        return rect.bottom - rect.top;
    }

    private void adjustLayout(Activity activity) {
        int currentHeight = getVisibleFrameHeight();
        if (currentHeight != lastVisibleHeight) {
            int finalHeight = contentView.getRootView().getHeight();
            int statusBarHeight = getStatusBarHeight(activity);
            // Example: a root of 2000 px, a visible height of 1100 px and a 60 px status bar give
            // a difference of 840, which is above 2000 / 4 = 500, so the content becomes 2000 -
            // 840 = 1160 px and onShow fires.
            int realHeightDifference = finalHeight - currentHeight - statusBarHeight;
            if (realHeightDifference > (finalHeight / 4)) {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                    //android4.4
                    contentLayoutParams.height = finalHeight - realHeightDifference + statusBarOffset;
                } else {
                    contentLayoutParams.height = finalHeight - realHeightDifference;
                }
                if (listener != null) {
                    listener.onShow();
                }
            } else {
                contentLayoutParams.height = fullHeight;
                if (listener != null) {
                    listener.onDismiss();
                }
            }
            contentView.requestLayout();
            // Because the height is recorded after handling, later layout passes at the same
            // height do nothing, including the one triggered by requestLayout, so the listener is
            // called once per change.
            lastVisibleHeight = currentHeight;
        }
    }

    public int getStatusBarHeight(Activity activity) {
        int result = 0;
        // Looks up the platform's status bar dimension by name; if no resource id is found, it
        // returns 0.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public interface ISoftKeyInputListener
    {
        void onShow();
        void onDismiss();
    }

}
