/*
 * Gives typed access to the four views of the story example layout. inflate creates the layout
 * without attaching it, optionally adds it to the parent, and calls bind. bind finds each required
 * id under the root, throws on the first one it cannot find, and passes the views to the
 * constructor in array order. getRoot returns the inflated root.
 */
package com.ixlefen.dreamer.ugc.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixlefen.dreamer.ugc.impl.R;

/**
 * Binding for ugc_dialog_story_example, the example panel that CreateExampleView holds.
 */
public final class UgcDialogStoryExampleBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView exampleTagIv;

  @NonNull
  public final ImageView switchKeyboardIv;

  /**
   * Kept as a plain View, so the layout may use any view type for this id without a cast failing.
   */
  @NonNull
  public final View exampleLayout;

  @NonNull
  public final RecyclerView exampleRv;

  private UgcDialogStoryExampleBinding(@NonNull View rootView, @NonNull ImageView exampleTagIv,
      @NonNull ImageView switchKeyboardIv, @NonNull View exampleLayout,
      @NonNull RecyclerView exampleRv) {
    this.rootView = rootView;
    this.exampleTagIv = exampleTagIv;
    this.switchKeyboardIv = switchKeyboardIv;
    this.exampleLayout = exampleLayout;
    this.exampleRv = exampleRv;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static UgcDialogStoryExampleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned view is the layout root itself. It is added to the parent
    // separately below.
    View root = inflater.inflate(R.layout.ugc_dialog_story_example, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UgcDialogStoryExampleBinding bind(@NonNull View rootView) {
    // Index order here must match the constructor arguments below: 0 and 1 are images, 2 is the
    // plain view, and 3 is the RecyclerView.
    int[] ids = {R.id.example_tag_iv, R.id.switch_keyboard_iv, R.id.example_layout, R.id.example_rv};
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      // A missing id stops binding with the id's resource name in the message, instead of leaving
      // a null field.
      if (views[i] == null) {
        throw new NullPointerException("Missing required view with ID: "
            + rootView.getResources().getResourceName(ids[i]));
      }
    }
    // exampleLayout is passed without a cast. The other three casts throw if the layout changes
    // their types.
    return new UgcDialogStoryExampleBinding(rootView, (ImageView) views[0], (ImageView) views[1],
        views[2], (RecyclerView) views[3]);
  }
}
