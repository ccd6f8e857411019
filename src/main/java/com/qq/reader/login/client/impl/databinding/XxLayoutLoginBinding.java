/*
 * View binding for a layout whose root is a RelativeLayout; getRoot hands back the stored rootView
 * field and nothing else.
 */
package com.qq.reader.login.client.impl.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class XxLayoutLoginBinding implements ViewBinding {

    @NonNull
    private RelativeLayout rootView;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
