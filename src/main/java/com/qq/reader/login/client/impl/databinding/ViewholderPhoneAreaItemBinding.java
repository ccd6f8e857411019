/*
 * View binding for a layout whose root is a LinearLayout; getRoot hands back the stored rootView
 * field and nothing else.
 */
package com.qq.reader.login.client.impl.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewholderPhoneAreaItemBinding implements ViewBinding {

    @NonNull
    private LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
