/*
 * Binds the merge layout's ProgressBar to whatever view the layout was inflated into. That view,
 * not a view of the layout, is the binding's root.
 */
package com.ixlefen.dreamer.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixlefen.dreamer.common.R;

/**
 * Binding for vc_loading_button_wrapper, a merge layout whose views go straight into the parent.
 */
public final class VcLoadingButtonWrapperBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ProgressBar progressBar;

  private VcLoadingButtonWrapperBinding(@NonNull View rootView, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static VcLoadingButtonWrapperBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // With a parent given, the merge views are attached to it, so bind then searches the parent
    // itself.
    inflater.inflate(R.layout.vc_loading_button_wrapper, parent);
    return bind(parent);
  }

  @NonNull
  public static VcLoadingButtonWrapperBinding bind(@NonNull View rootView) {
    // Searches the views under rootView. A layout missing progress_bar fails here with its
    // resource name, rather than later with a bare null.
    ProgressBar progressBar = ViewBindings.findChildViewById(rootView, R.id.progress_bar);
    if (progressBar == null) {
      throw new NullPointerException("Missing required view with ID: "
          + rootView.getResources().getResourceName(R.id.progress_bar));
    }
    return new VcLoadingButtonWrapperBinding(rootView, progressBar);
  }
}
