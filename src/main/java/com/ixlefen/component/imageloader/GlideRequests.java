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
   * Passes all four arguments straight to RequestManager.
   */
  public GlideRequests(
      @NonNull Glide glide,
      @NonNull Lifecycle lifecycle,
      @NonNull RequestManagerTreeNode requestManagerTreeNode,
      @NonNull Context context) {
    super(glide, lifecycle, requestManagerTreeNode, context);
  }

  /**
   * Creates a GlideRequest instead of a plain RequestBuilder. The casts in b(), c(), d(), e(), i()
   * and m() to q() below hold only if the superclass builds its requests through this method.
   */
  @NonNull
  @CheckResult
  @Override
  public <ResourceType> GlideRequest<ResourceType> a(
      @NonNull Class<ResourceType> resourceClass) {
    return new GlideRequest<ResourceType>(
        b,
        this,
        resourceClass,
        this.c);
  }

  /**
   * Each override below narrows the superclass return type to GlideRequest, so callers get the
   * typed chaining methods.
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<Bitmap> b() {
    return (GlideRequest<Bitmap>) super.b();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<Drawable> c() {
    return (GlideRequest<Drawable>) super.c();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<File> d() {
    return (GlideRequest<File>) super.d();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<GifDrawable> e() {
    return (GlideRequest<GifDrawable>) super.e();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<File> i() {
    return (GlideRequest<File>) super.i();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<Drawable> m(@Nullable Bitmap bitmap) {
    return (GlideRequest<Drawable>) super.m(bitmap);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<Drawable> n(@Nullable Uri uri) {
    return (GlideRequest<Drawable>) super.n(uri);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<Drawable> o(
      @Nullable
      @DrawableRes @RawRes Integer resourceId) {
    return (GlideRequest<Drawable>) super.o(resourceId);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<Drawable> p(@Nullable Object model) {
    return (GlideRequest<Drawable>) super.p(model);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<Drawable> q(@Nullable String string) {
    return (GlideRequest<Drawable>) super.q(string);
  }

  /**
   * Makes sure the stored options are always GlideOptions. An instance that is already
   * GlideOptions passes through unchanged.
   */
  @SuppressWarnings("unchecked")
  @Override
  protected void v(@NonNull RequestOptions requestOptions) {
    if (requestOptions instanceof GlideOptions) {
      super.v(requestOptions);
    } else {
      // A plain RequestOptions is handed to a() on a fresh GlideOptions, and the GlideOptions that
      // a() returns is stored.
      super.v(new GlideOptions().a(requestOptions));
    }
  }
}
