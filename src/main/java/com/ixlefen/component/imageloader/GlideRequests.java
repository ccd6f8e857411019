/*
 * RequestManager subtype that makes Glide hand out GlideRequest builders: as() creates them, and
 * asBitmap, asDrawable, asFile, asGif, downloadOnly and each load overload call the superclass and
 * narrow its result by cast. The load overloads all return GlideRequest<Drawable>, so loading
 * yields a Drawable-typed builder unless an as method is called first. setRequestOptions keeps the
 * stored options typed as GlideOptions.
 */
package com.ixlefen.component.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * A {@link RequestManager} for working with Glide specific options.
 *
 * @see RequestManager
 */
public class GlideRequests extends RequestManager {
  /**
   * Adds nothing to RequestManager's constructor; all four arguments go straight to it.
   */
  public GlideRequests(
      @NonNull Glide glide,
      @NonNull Lifecycle lifecycle,
      @NonNull RequestManagerTreeNode requestManagerTreeNode,
      @NonNull Context context) {
    super(glide, lifecycle, requestManagerTreeNode, context);
  }

  /**
   * Creates a GlideRequest instead of a plain RequestBuilder. The casts in asBitmap(), asDrawable(), asFile(), asGif(),
   * downloadOnly() and load() below hold only if the superclass builds its requests through this method.
   */
  @NonNull
  @CheckResult
  @Override
  public <ResourceType> GlideRequest<ResourceType> as(
      @NonNull Class<ResourceType> resourceClass) {
    // Passes this manager and its context, so each builder stays tied to the manager that created
    // it.
    return new GlideRequest<ResourceType>(
        glide,
        this,
        resourceClass,
        this.context);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<Bitmap> asBitmap() {
    return (GlideRequest<Bitmap>) super.asBitmap();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<Drawable> asDrawable() {
    return (GlideRequest<Drawable>) super.asDrawable();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<File> asFile() {
    return (GlideRequest<File>) super.asFile();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<GifDrawable> asGif() {
    return (GlideRequest<GifDrawable>) super.asGif();
  }

  /**
   * Returns a File-typed builder, the same delivered type that asFile() produces.
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<File> downloadOnly() {
    return (GlideRequest<File>) super.downloadOnly();
  }

  /**
   * The declared result is a Drawable-typed builder, matching asDrawable above; as in
   * GlideRequest, the argument's static type picks the overload.
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
    return (GlideRequest<Drawable>) super.load(bitmap);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<Drawable> load(@Nullable Uri uri) {
    return (GlideRequest<Drawable>) super.load(uri);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<Drawable> load(
      @Nullable
      @DrawableRes @RawRes Integer resourceId) {
    return (GlideRequest<Drawable>) super.load(resourceId);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<Drawable> load(@Nullable Object model) {
    return (GlideRequest<Drawable>) super.load(model);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<Drawable> load(@Nullable String string) {
    return (GlideRequest<Drawable>) super.load(string);
  }

  @SuppressWarnings("unchecked")
  @Override
  protected void setRequestOptions(@NonNull RequestOptions requestOptions) {
    // An instance that is already a GlideOptions is stored as passed; for example, new
    // RequestOptions().centerCrop() takes the other branch and is wrapped.
    if (requestOptions instanceof GlideOptions) {
      super.setRequestOptions(requestOptions);
    } else {
      // A plain RequestOptions is handed to apply() on a fresh GlideOptions, and the GlideOptions that
      // apply() returns is stored.
      super.setRequestOptions(new GlideOptions().apply(requestOptions));
    }
  }
}
