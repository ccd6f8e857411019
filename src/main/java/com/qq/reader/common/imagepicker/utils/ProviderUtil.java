/*
 * Builds a content provider authority as the app's package name followed by ".provider".
 */
package com.qq.reader.common.imagepicker.utils;

import android.content.Context;

public class ProviderUtil {
    public static String getProviderAuthority(Context context) {
        return context.getPackageName() + ".provider";
    }
}
