/*
 * RequestBuilder subtype in which each chaining override calls the superclass method and casts the
 * result to GlideRequest<TranscodeType>, so fluent chains stay typed as GlideRequest and can keep
 * reaching the other overrides here. TranscodeType is the type the request finally delivers, such
 * as Drawable, Bitmap or File. One constructor builds from another builder under a new transcode
 * class; the other starts from a Glide instance and request manager, and GlideRequests.as uses
 * that one.
 */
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

  // Package-private. Within the shown code, only getDownloadOnlyRequest below and GlideRequests create GlideRequest
  // instances.
  GlideRequest(
      @NonNull Class<TranscodeType> transcodeClass,
      @NonNull RequestBuilder<?> other) {
    // Builds from an existing builder under a new delivered type, transcodeClass, as
    // getDownloadOnlyRequest does with File.class.
    super(transcodeClass, other);
  }

  GlideRequest(
      @NonNull Glide glide,
      @NonNull RequestManager requestManager,
      @NonNull Class<TranscodeType> transcodeClass,
      @NonNull Context context) {
    // Starts a new builder bound to the given Glide instance, request manager and context.
    super(glide, requestManager, transcodeClass, context);
  }

  // Builds a GlideRequest<File> from this builder, then applies the options in RequestBuilder.DOWNLOAD_ONLY_OPTIONS.
  // Returning GlideRequest keeps the subtype for callers.
  @NonNull
  @CheckResult
  @Override
  protected GlideRequest<File> getDownloadOnlyRequest() {
    return new GlideRequest<>(
        File.class,
        this).apply(RequestBuilder.DOWNLOAD_ONLY_OPTIONS);
  }

  // In Glide, listener replaces any listeners set before, while addListener further down appends;
  // the annotation allows null.
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> listener(
      @Nullable RequestListener<TranscodeType> listener) {
    return (GlideRequest<TranscodeType>) super.listener(listener);
  }

  // Java picks among the load overloads by the argument's static type: load("a.png") takes the
  // String form, while load((Object) "a.png") takes the Object form below.
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(
      @Nullable Bitmap bitmap) {
    return (GlideRequest<TranscodeType>) super.load(bitmap);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(
      @Nullable Uri uri) {
    return (GlideRequest<TranscodeType>) super.load(uri);
  }

  // resourceId is boxed, so the signature accepts a null id; the annotations tell lint to expect a
  // drawable or raw resource id.
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(
      @Nullable
      @DrawableRes @RawRes Integer resourceId) {
    return (GlideRequest<TranscodeType>) super.load(resourceId);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(
      @Nullable Object model) {
    return (GlideRequest<TranscodeType>) super.load(model);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(
      @Nullable String string) {
    return (GlideRequest<TranscodeType>) super.load(string);
  }

  // lock() has no @CheckResult, so callers may ignore its return value without a lint warning.
  @NonNull
  @Override
  public GlideRequest<TranscodeType> lock() {
    return (GlideRequest<TranscodeType>) super.lock();
  }

  // When flag is true, the load is served only from cache, with no fetch from the source.
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean flag) {
    return (GlideRequest<TranscodeType>) super.onlyRetrieveFromCache(flag);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> optionalCenterCrop() {
    return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> optionalCenterInside() {
    return (GlideRequest<TranscodeType>) super.optionalCenterInside();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> optionalCircleCrop() {
    return (GlideRequest<TranscodeType>) super.optionalCircleCrop();
  }

  // Requests an exact target of width by height pixels, for example 300 by 300 for a square image.
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> override(int width, int height) {
    return (GlideRequest<TranscodeType>) super.override(width, height);
  }

  // Shows this drawable resource while the load is in progress; the Drawable overload below
  // accepts null.
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
    return (GlideRequest<TranscodeType>) super.placeholder(resourceId);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> placeholder(@Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.placeholder(drawable);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
    return (GlideRequest<TranscodeType>) super.priority(priority);
  }

  // Sets one typed Option; the value's type must match the Option's type parameter Y.
  @NonNull
  @CheckResult
  @Override
  public <Y> GlideRequest<TranscodeType> set(
      @NonNull Option<Y> option,
      @NonNull Y value) {
    return (GlideRequest<TranscodeType>) super.set(option, value);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> signature(@NonNull Key key) {
    return (GlideRequest<TranscodeType>) super.signature(key);
  }

  // The @FloatRange of 0.0 to 1.0 is a lint hint, and no check is added here. For example, 0.25
  // requests a quarter of the target size.
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> sizeMultiplier(
      @FloatRange(
          from = 0.0,
          to = 1.0
      ) float value) {
    return (GlideRequest<TranscodeType>) super.sizeMultiplier(value);
  }

  // When flag is true, the result neither comes from nor goes into the memory cache.
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> skipMemoryCache(boolean flag) {
    return (GlideRequest<TranscodeType>) super.skipMemoryCache(flag);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> theme(@Nullable Resources.Theme theme) {
    return (GlideRequest<TranscodeType>) super.theme(theme);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> transform(
      @NonNull Transformation<Bitmap> transformation) {
    return (GlideRequest<TranscodeType>) super.transform(transformation);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> useAnimationPool(boolean flag) {
    return (GlideRequest<TranscodeType>) super.useAnimationPool(flag);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> addListener(
      @Nullable RequestListener<TranscodeType> listener) {
    return (GlideRequest<TranscodeType>) super.addListener(listener);
  }

  // The thumbnail builder must deliver the same TranscodeType, so a GlideRequest<Drawable> takes
  // only a Drawable-typed builder as its thumbnail.
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> thumbnail(
      @Nullable RequestBuilder<TranscodeType> builder) {
    return (GlideRequest<TranscodeType>) super.thumbnail(builder);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> decode(@NonNull Class<?> resourceClass) {
    return (GlideRequest<TranscodeType>) super.decode(resourceClass);
  }

  // Chooses which data and resources Glide writes to and reads from its disk cache for this
  // request.
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> diskCacheStrategy(
      @NonNull DiskCacheStrategy strategy) {
    return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> downsample(
      @NonNull DownsampleStrategy strategy) {
    return (GlideRequest<TranscodeType>) super.downsample(strategy);
  }

  // Sets what is shown when the load fails; the resource id form and the Drawable form below
  // otherwise match.
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> error(@DrawableRes int resourceId) {
    return (GlideRequest<TranscodeType>) super.error(resourceId);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> error(@Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.error(drawable);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> format(
      @NonNull com.bumptech.glide.load.DecodeFormat format) {
    return (GlideRequest<TranscodeType>) super.format(format);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> circleCrop() {
    return (GlideRequest<TranscodeType>) super.circleCrop();
  }

  // Merges another option set into this builder, for example a GlideOptions built ahead of time;
  // getDownloadOnlyRequest uses it with DOWNLOAD_ONLY_OPTIONS.
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> apply(
      @NonNull BaseRequestOptions<?> options) {
    return (GlideRequest<TranscodeType>) super.apply(options);
  }

  // Has no @NonNull, unlike the other overrides; the cast relies on the copy keeping the runtime
  // class GlideRequest.
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> clone() {
    return (GlideRequest<TranscodeType>) super.clone();
  }
}
