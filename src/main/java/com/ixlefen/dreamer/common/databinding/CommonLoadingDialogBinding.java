/*
 * Binds the common_loading_dialog layout: inflate builds the view tree, bind looks up its
 * loading_text child, and the resulting object exposes that TextView next to the LinearLayout
 * root.
 */
package com.ixlefen.dreamer.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixlefen.dreamer.common.R;

public final class CommonLoadingDialogBinding implements ViewBinding {
    @NonNull
    private LinearLayout rootView;

    @NonNull
    public final TextView loadingText;

    private CommonLoadingDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView loadingText) {
        this.rootView = rootView;
        this.loadingText = loadingText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static CommonLoadingDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent with attachToRoot false returns the layout's own root view, detached until
        // a dialog or container adds it.
        return bind(inflater.inflate(R.layout.common_loading_dialog, null, false));
    }

    @NonNull
    public static CommonLoadingDialogBinding bind(@NonNull View rootView) {
        TextView loadingText = ViewBindings.findChildViewById(rootView, R.id.loading_text);
        if (loadingText == null) {
            // Fails at bind time with the missing ID's resource name, rather than later when
            // loadingText is used.
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.loading_text));
        }
        // The cast requires the root to be a LinearLayout; any other view type throws
        // ClassCastException.
        return new CommonLoadingDialogBinding((LinearLayout) rootView, loadingText);
    }

}
