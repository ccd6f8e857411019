package com.qq.reader.common.imageloader;

import com.ixlefen.component.imageloader.RequestOptionsConfig;
import com.ixlefen.dreamer.common.R;

public class YWImageOptionUtil {
    private RequestOptionsConfig.RequestConfig defaultConfig;

    private RequestOptionsConfig.RequestConfig cacheConfig;

    public static RequestOptionsConfig.RequestConfig.Builder newBuilder() {
        return RequestOptionsConfig.a().P();
    }

    private static YWImageOptionUtil instance;

    /**
     * Synchronized lazy singleton. The two cached configs below are built once per instance and
     * then shared.
     */
    public static synchronized YWImageOptionUtil getInstance() {
        if (instance == null) {
            instance = new YWImageOptionUtil();
        }
        return instance;
    }

    /**
     * Built on first call. Every later caller gets the same object.
     */
    public synchronized RequestOptionsConfig.RequestConfig getCacheConfig() {
        if (cacheConfig == null) {
            cacheConfig = newBuilder().
                    c(RequestOptionsConfig.RequestConfig.DiskCache.AUTOMATIC).
                    b(true)
                    .a();
        }
        return cacheConfig;
    }

    public synchronized RequestOptionsConfig.RequestConfig getDefaultConfig() {
        if (defaultConfig == null) {
            defaultConfig = newBuilder()
                    .d(R.drawable.default_img_src).a();
        }
        return defaultConfig;
    }

    /**
     * 用户勋章
     */
    public synchronized RequestOptionsConfig.RequestConfig getMedalConfig() {
        // Unlike the cached getters, the medal and user icon configs build a new object on every
        // call.
        return newBuilder()
                .d(R.drawable.icon_user_center_medal_default)
                .c(RequestOptionsConfig.RequestConfig.DiskCache.AUTOMATIC).
                        b(true)
                .a();
    }

    /**
     * 用户头像
     */
    public synchronized RequestOptionsConfig.RequestConfig getUserIconConfig() {
        return newBuilder()
                .d(R.drawable.skin_user_center_default_user_icon)
                .c(RequestOptionsConfig.RequestConfig.DiskCache.AUTOMATIC).
                        b(true)
                .a();
    }

}
