/*
 * Binds the vc_ai_image layout, a ConstraintLayout whose four AIImageView descendants are exposed
 * as fl0Image through fl3Image. inflate builds the tree without attaching, optionally adds it to
 * the parent, and passes it to bind. bind resolves fl_0 to fl_3 in that order and throws, naming
 * the first id it cannot find.
 */
package com.xx.reader.virtualcharacter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xx.reader.virtualcharacter.R;
import com.xx.reader.virtualcharacter.ui.create.view.AIImageView;

public final class VcAiImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AIImageView fl0Image;

  @NonNull
  public final AIImageView fl1Image;

  @NonNull
  public final AIImageView fl2Image;

  @NonNull
  public final AIImageView fl3Image;

  /**
   * The parameter order maps fl0Image to fl_0 and so on. Because all four share one type, swapping
   * arguments in bind would still compile and mix up the views.
   */
  private VcAiImageBinding(@NonNull ConstraintLayout rootView, @NonNull AIImageView fl0Image,
      @NonNull AIImageView fl1Image, @NonNull AIImageView fl2Image,
      @NonNull AIImageView fl3Image) {
    this.rootView = rootView;
    this.fl0Image = fl0Image;
    this.fl1Image = fl1Image;
    this.fl2Image = fl2Image;
    this.fl3Image = fl3Image;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VcAiImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Setting attachToParent to true needs a non-null parent, since the view is added by hand
    // after inflating with false.
    View root = inflater.inflate(R.layout.vc_ai_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VcAiImageBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its id.
    int id;
    // A failed lookup breaks out with id left at the missing view's id. For example, if only fl_2
    // is absent, the message names fl_2.
    missingId: {
      id = R.id.fl_0;
      AIImageView fl0Image = ViewBindings.findChildViewById(rootView, id);
      if (fl0Image == null) {
        break missingId;
      }

      id = R.id.fl_1;
      AIImageView fl1Image = ViewBindings.findChildViewById(rootView, id);
      if (fl1Image == null) {
        break missingId;
      }

      id = R.id.fl_2;
      AIImageView fl2Image = ViewBindings.findChildViewById(rootView, id);
      if (fl2Image == null) {
        break missingId;
      }

      id = R.id.fl_3;
      AIImageView fl3Image = ViewBindings.findChildViewById(rootView, id);
      if (fl3Image == null) {
        break missingId;
      }

      // The cast waits until all four lookups succeed, so a root of another class throws
      // ClassCastException rather than the missing-view error.
      return new VcAiImageBinding((ConstraintLayout) rootView, fl0Image, fl1Image, fl2Image,
          fl3Image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
