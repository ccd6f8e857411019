package com.ixlefen.component.imageloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

/**
 * A {@link com.bumptech.glide.RequestBuilder} whose chained option methods return
 * {@link GlideRequest}.
 *
 * @see com.bumptech.glide.RequestBuilder
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class GlideRequest<TranscodeType>  extends RequestBuilder<TranscodeType> {

  // Package-private. Within the shown code, only B0 below and GlideRequests create GlideRequest
  // instances.
  GlideRequest(
      @NonNull Class<TranscodeType> transcodeClass,
      @NonNull RequestBuilder<?> other) {
    // Copies the state of other into a builder for transcodeClass.
    super(transcodeClass, other);
  }

  GlideRequest(
      @NonNull Glide glide,
      @NonNull RequestManager requestManager,
      @NonNull Class<TranscodeType> transcodeClass,
      @NonNull Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  // Builds a GlideRequest<File> from this builder, then applies the options in RequestBuilder.U.
  // Returning GlideRequest keeps the subtype for callers.
  @NonNull
  @CheckResult
  @Override
  protected GlideRequest<File> B0() {
    return new GlideRequest<>(
        File.class,
        this).a(RequestBuilder.U);
  }

  // The overrides below only narrow the superclass return type to GlideRequest<TranscodeType>.
  // Each unchecked cast holds only if the superclass returns an object of this runtime class.
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> K0(
      @Nullable RequestListener<TranscodeType> listener) {
    return (GlideRequest<TranscodeType>) super.K0(listener);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> L0(
      @Nullable Bitmap bitmap) {
    return (GlideRequest<TranscodeType>) super.L0(bitmap);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> M0(
      @Nullable Uri uri) {
    return (GlideRequest<TranscodeType>) super.M0(uri);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> N0(
      @Nullable
      @DrawableRes @RawRes Integer resourceId) {
    return (GlideRequest<TranscodeType>) super.N0(resourceId);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> O0(
      @Nullable Object model) {
    return (GlideRequest<TranscodeType>) super.O0(model);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> P0(
      @Nullable String string) {
    return (GlideRequest<TranscodeType>) super.P0(string);
  }

  // S() has no @CheckResult, so callers may ignore its return value without a lint warning.
  @NonNull
  @Override
  public GlideRequest<TranscodeType> S() {
    return (GlideRequest<TranscodeType>) super.S();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> T(boolean flag) {
    return (GlideRequest<TranscodeType>) super.T(flag);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> U() {
    return (GlideRequest<TranscodeType>) super.U();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> V() {
    return (GlideRequest<TranscodeType>) super.V();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> W() {
    return (GlideRequest<TranscodeType>) super.W();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> a0(int width, int height) {
    return (GlideRequest<TranscodeType>) super.a0(width, height);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> b0(@DrawableRes int resourceId) {
    return (GlideRequest<TranscodeType>) super.b0(resourceId);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> c0(@Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.c0(drawable);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> d0(@NonNull Priority priority) {
    return (GlideRequest<TranscodeType>) super.d0(priority);
  }

  @NonNull
  @CheckResult
  @Override
  public <Y> GlideRequest<TranscodeType> j0(
      @NonNull Option<Y> option,
      @NonNull Y value) {
    return (GlideRequest<TranscodeType>) super.j0(option, value);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> k0(@NonNull Key key) {
    return (GlideRequest<TranscodeType>) super.k0(key);
  }

  // The 0.0 to 1.0 range is a lint annotation only and is not enforced at run time.
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> l0(
      @FloatRange(
          from = 0.0,
          to = 1.0
      ) float value) {
    return (GlideRequest<TranscodeType>) super.l0(value);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> m0(boolean flag) {
    return (GlideRequest<TranscodeType>) super.m0(flag);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> n0(@Nullable Resources.Theme theme) {
    return (GlideRequest<TranscodeType>) super.n0(theme);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> o0(
      @NonNull Transformation<Bitmap> transformation) {
    return (GlideRequest<TranscodeType>) super.o0(transformation);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> s0(boolean flag) {
    return (GlideRequest<TranscodeType>) super.s0(flag);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> t0(
      @Nullable RequestListener<TranscodeType> listener) {
    return (GlideRequest<TranscodeType>) super.t0(listener);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> X0(
      @Nullable RequestBuilder<TranscodeType> builder) {
    return (GlideRequest<TranscodeType>) super.X0(builder);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> g(@NonNull Class<?> resourceClass) {
    return (GlideRequest<TranscodeType>) super.g(resourceClass);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> h(
      @NonNull DiskCacheStrategy strategy) {
    return (GlideRequest<TranscodeType>) super.h(strategy);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> j(
      @NonNull DownsampleStrategy strategy) {
    return (GlideRequest<TranscodeType>) super.j(strategy);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> k(@DrawableRes int resourceId) {
    return (GlideRequest<TranscodeType>) super.k(resourceId);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> l(@Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.l(drawable);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> n(
      @NonNull com.bumptech.glide.load.DecodeFormat format) {
    return (GlideRequest<TranscodeType>) super.n(format);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> e() {
    return (GlideRequest<TranscodeType>) super.e();
  }

  // Takes any BaseRequestOptions, not only GlideOptions, and still returns GlideRequest.
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> a(
      @NonNull BaseRequestOptions<?> options) {
    return (GlideRequest<TranscodeType>) super.a(options);
  }

  // clone() is not marked @NonNull, unlike the other overrides.
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> clone() {
    return (GlideRequest<TranscodeType>) super.clone();
  }
}
