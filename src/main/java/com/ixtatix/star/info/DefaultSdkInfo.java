/*
 * Process-wide SdkInfo that re-reads the "SdkInfo" registry entry on every call, so a removed
 * implementation makes it return null or an empty string instead of the old one.
 */
package com.ixtatix.star.info;

import android.content.Context;

import androidx.annotation.Nullable;

import com.ixtatix.star.registry.DependencyRegistry;
import com.ixtatix.star.shellapi.IDependency;

/**
 * SdkInfo 代理 ： 没有未加载的实现 或者已经卸载了就返回空对象
 */
public class DefaultSdkInfo implements SdkInfo {

    public static volatile DefaultSdkInfo instance;

    public SdkInfo delegate;

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads.
     */
    public static DefaultSdkInfo getInstance() {
        if (instance == null) {
            synchronized (DefaultSdkInfo.class) {
                if (instance == null) {
                    instance = new DefaultSdkInfo();
                }
            }
        }
        return instance;
    }

    @Override
    @Nullable
    public synchronized Context getContext() {
        if (findDelegate() == null) {
            return null;
        }
        return findDelegate().getContext();
    }

    @Override
    public String getSdkVersion() {
        if (findDelegate() == null) {
            return "";
        }
        return findDelegate().getSdkVersion();
    }

    @Nullable
    public final SdkInfo findDelegate() {
        // The cached field is never read back here; a miss returns null even if delegate still
        // holds an earlier match.
        IDependency dep = DependencyRegistry.getInstance().find("SdkInfo");
        if (dep instanceof SdkInfo) {
            delegate = (SdkInfo) dep;
            return delegate;
        }
        return null;
    }

}
