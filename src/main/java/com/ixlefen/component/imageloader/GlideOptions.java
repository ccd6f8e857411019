package com.ixlefen.component.imageloader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * The Glide library specific extension of {@link com.bumptech.glide.request.RequestOptions}.
 *
 * @see com.bumptech.glide.request.RequestOptions
 */
public final class GlideOptions extends RequestOptions {
  /**
   * The cast relies on clone keeping the runtime class, so a copy of a GlideOptions is a
   * GlideOptions.
   */
  @Override
  @CheckResult
  public GlideOptions clone() {
    return (GlideOptions) super.clone();
  }

  /**
   * Every override below only narrows the superclass return type to GlideOptions, so chained calls
   * keep this type. Each cast relies on the superclass returning an object of this runtime class.
   */
  @Override
  @NonNull
  @CheckResult
  public GlideOptions a(
      @NonNull BaseRequestOptions<?> options) {
    return (GlideOptions) super.a(options);
  }

  @Override
  @NonNull
  public GlideOptions b() {
    return (GlideOptions) super.b();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions d() {
    return (GlideOptions) super.d();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions g(@NonNull Class<?> resourceClass) {
    return (GlideOptions) super.g(resourceClass);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions h(
      @NonNull DiskCacheStrategy strategy) {
    return (GlideOptions) super.h(strategy);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions i() {
    return (GlideOptions) super.i();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions j(
      @NonNull DownsampleStrategy strategy) {
    return (GlideOptions) super.j(strategy);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions k(@DrawableRes int resourceId) {
    return (GlideOptions) super.k(resourceId);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions l(@Nullable Drawable drawable) {
    return (GlideOptions) super.l(drawable);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions m() {
    return (GlideOptions) super.m();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions n(
      @NonNull com.bumptech.glide.load.DecodeFormat format) {
    return (GlideOptions) super.n(format);
  }

  @Override
  @NonNull
  public GlideOptions S() {
    return (GlideOptions) super.S();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions T(boolean flag) {
    return (GlideOptions) super.T(flag);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions U() {
    return (GlideOptions) super.U();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions V() {
    return (GlideOptions) super.V();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions W() {
    return (GlideOptions) super.W();
  }

  @Override
  @NonNull
  @CheckResult
  public <Y> GlideOptions Z(
      @NonNull Class<Y> resourceClass,
      @NonNull Transformation<Y> transformation) {
    return (GlideOptions) super.Z(resourceClass, transformation);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions a0(int width, int height) {
    return (GlideOptions) super.a0(width, height);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions b0(@DrawableRes int resourceId) {
    return (GlideOptions) super.b0(resourceId);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions c0(@Nullable Drawable drawable) {
    return (GlideOptions) super.c0(drawable);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions d0(@NonNull Priority priority) {
    return (GlideOptions) super.d0(priority);
  }

  @Override
  @NonNull
  @CheckResult
  public <Y> GlideOptions j0(
      @NonNull Option<Y> option,
      @NonNull Y value) {
    return (GlideOptions) super.j0(option, value);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions k0(@NonNull Key key) {
    return (GlideOptions) super.k0(key);
  }

  /**
   * Lint checks that the value passed is within 0.0 to 1.0. Nothing here checks it at run time.
   */
  @Override
  @NonNull
  @CheckResult
  public GlideOptions l0(
      @FloatRange(
          from = 0.0,
          to = 1.0
      ) float value) {
    return (GlideOptions) super.l0(value);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions m0(boolean flag) {
    return (GlideOptions) super.m0(flag);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions n0(@Nullable Resources.Theme theme) {
    return (GlideOptions) super.n0(theme);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions o0(
      @NonNull Transformation<Bitmap> transformation) {
    return (GlideOptions) super.o0(transformation);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions s0(boolean flag) {
    return (GlideOptions) super.s0(flag);
  }
}
