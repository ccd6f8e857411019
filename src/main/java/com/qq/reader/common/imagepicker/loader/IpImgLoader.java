/*
 * Declares a serializable contract for drawing a local image path into an ImageView at a given
 * width and height, for both grid and preview, plus clearing any memory cache.
 */
package com.qq.reader.common.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * 本地图片加载器
 */
public interface IpImgLoader extends Serializable {

    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
