/*
 * Forwards BizInfo calls to an implementation looked up in DependencyRegistry under "BizInfo" plus
 * the business key, returning an empty map or empty string while none is registered.
 */
package com.ixtatix.star.info;

import androidx.annotation.Nullable;

import com.ixtatix.star.registry.DependencyRegistry;
import com.ixtatix.star.shellapi.IDependency;

import java.util.HashMap;
import java.util.Map;

/**
 * MAppInfo 代理 ： 根据 业务key 加载业务实现
 */
public class BizInfoProxy implements BizInfo {

    public final String bizKey;
    public BizInfo delegate;

    public BizInfoProxy(String key) {
        this.bizKey = key;
    }

    @Override
    public Map<String, String> getParams() {
        if (getDelegate() == null) {
            return new HashMap<>();
        }
        return getDelegate().getParams();
    }

    @Override
    public String getTag() {
        if (getDelegate() == null) {
            return "";
        }
        return getDelegate().getTag();
    }

    @Override
    public String getName() {
        if (getDelegate() == null) {
            return "";
        }
        return getDelegate().getName();
    }

    @Nullable
    public final BizInfo getDelegate() {
        // Once found, the delegate is kept, so later changes to the registry are not seen.
        if (delegate != null) {
            return delegate;
        }
        // Key "pay" looks up "BizInfopay"; a miss or a non-BizInfo result leaves delegate null, so
        // the next call searches again.
        IDependency dep = DependencyRegistry.getInstance().find("BizInfo" + bizKey);
        if (dep instanceof BizInfo) {
            delegate = (BizInfo) dep;
        }
        return delegate;
    }

}
