/*
 * Supplies image request configurations, each starting from the image library's default config
 * through newBuilder. A lazily created singleton builds two configs once and reuses them:
 * getCacheConfig (automatic disk cache, circle crop) and getDefaultConfig (default placeholder).
 * getMedalConfig and getUserIconConfig build a new config on every call, each with its own
 * placeholder plus automatic disk caching and circle crop. All getters synchronize on the single
 * instance, so the two cached fields are each built once.
 */
package com.qq.reader.common.imageloader;

import com.ixlefen.component.imageloader.RequestOptionsConfig;
import com.ixlefen.dreamer.common.R;

public class YWImageOptionUtil {
    private RequestOptionsConfig.RequestConfig defaultConfig;

    private RequestOptionsConfig.RequestConfig cacheConfig;

    /**
     * Each call returns a new builder taken from the library default through toBuilder(), so the
     * settings chained onto it shape only the config being built.
     */
    public static RequestOptionsConfig.RequestConfig.Builder newBuilder() {
        return RequestOptionsConfig.getDefaultConfig().toBuilder();
    }

    private static YWImageOptionUtil instance;

    /**
     * Synchronized on the class, so concurrent first calls still yield one shared instance.
     */
    public static synchronized YWImageOptionUtil getInstance() {
        if (instance == null) {
            instance = new YWImageOptionUtil();
        }
        return instance;
    }

    public synchronized RequestOptionsConfig.RequestConfig getCacheConfig() {
        if (cacheConfig == null) {
            cacheConfig = newBuilder().setDiskCacheStrategy(RequestOptionsConfig.RequestConfig.DiskCache.AUTOMATIC).setCircleCrop(true)
                    .build();
        }
        return cacheConfig;
    }

    public synchronized RequestOptionsConfig.RequestConfig getDefaultConfig() {
        if (defaultConfig == null) {
            defaultConfig = newBuilder()
                    .setPlaceHolderResId(R.drawable.default_img_src).build();
        }
        return defaultConfig;
    }

    /**
     * 用户勋章
     */
    public synchronized RequestOptionsConfig.RequestConfig getMedalConfig() {
        return newBuilder()
                .setPlaceHolderResId(R.drawable.icon_user_center_medal_default)
                .setDiskCacheStrategy(RequestOptionsConfig.RequestConfig.DiskCache.AUTOMATIC).setCircleCrop(true)
                .build();
    }

    /**
     * 用户头像
     */
    public synchronized RequestOptionsConfig.RequestConfig getUserIconConfig() {
        return newBuilder()
                .setPlaceHolderResId(R.drawable.skin_user_center_default_user_icon)
                .setDiskCacheStrategy(RequestOptionsConfig.RequestConfig.DiskCache.AUTOMATIC).setCircleCrop(true)
                .build();
    }

}
