/*
 * View binding whose root is a LinearLayout; getRoot returns the stored rootView field, the only
 * member it exposes.
 */
package com.qq.reader.login.client.impl.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LoginByIxlefenBinding implements ViewBinding {

    @NonNull
    private LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
