/*
 * Supplies an optional list of OkHttp interceptors; getInterceptors may return null.
 */
package com.ixlefen.dreamer.common.net;

import java.util.List;

import okhttp3.Interceptor;

import org.jetbrains.annotations.Nullable;

public interface RetrofitConfig {

    @Nullable
    List<Interceptor> getInterceptors();

}
