/*
 * Shows short toasts through the application instance; nothing is shown while that instance is
 * unset or the text is null or empty, and the resource-id form resolves the string first and then
 * takes the same checks.
 */
package com.ixlefen.ywlogin.ui.utils;

import android.widget.Toast;

import com.ixlefen.ywlogin.YWLoginApplication;

/**
 * Short toasts of the SDK's pages.
 */
public class ToastUtils {

    public static void showToast(String message) {
        if (message != null && !message.isEmpty() && YWLoginApplication.getInstance() != null) {
            Toast.makeText(YWLoginApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(int resId) {
        if (YWLoginApplication.getInstance() != null) {
            showToast(YWLoginApplication.getInstance().getString(resId));
        }
    }
}
