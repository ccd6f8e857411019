/*
 * Static helpers for the soft keyboard through InputMethodManager. Hiding uses a window token,
 * showing first gives a view focus, and the visibility check compares the window's visible frame
 * with the root view's height.
 */
package com.ixlefen.ywlogin.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public class KeyboardUtils {

    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // When nothing has focus, the decor view's token still identifies the window, so the
            // keyboard can still be hidden.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(View view, int flags) {
        // The view is made focusable and given focus first, because showSoftInput acts on the view
        // that has focus.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, flags);
        }
    }

    /**
     * True when the window's visible area leaves more than a quarter of the screen below it.
     */
    public static boolean isSoftInputVisible(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        decor.getWindowVisibleDisplayFrame(visible);
        // For example, a 2400 px root with the visible bottom at 1500 leaves a 900 px gap, which
        // is above 600, so the result is true. A 100 px navigation bar gap stays under the
        // quarter.
        return decor.getRootView().getHeight() - visible.bottom > decor.getRootView().getHeight() / 4;
    }
}
