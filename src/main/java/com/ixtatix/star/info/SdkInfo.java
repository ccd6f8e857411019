/*
 * Context and SDK version supplied by the host app; DefaultSdkInfo finds the implementation
 * registered as "SdkInfo".
 */
package com.ixtatix.star.info;

import android.content.Context;

import androidx.annotation.Nullable;

import com.ixtatix.star.shellapi.IDependency;

/**
 * SDK视角下的 Context 接口
 */
public interface SdkInfo extends IDependency {
    //业务方需要为SDK提供的 上下文Context
    @Nullable
    Context getContext();

    String getSdkVersion();

}
