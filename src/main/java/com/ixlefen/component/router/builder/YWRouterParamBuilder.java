/*
 * Builder that owns a single YWRouterParam, writes to it through chained setters and exposes its
 * values through getters. YWRouter.navigate reads every option through these getters. Only the
 * path can be set here, so every other option keeps the YWRouterParam default.
 */
package com.ixlefen.component.router.builder;

import android.content.Context;
import android.net.Uri;

import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.ixlefen.component.router.bean.YWRouterParam;

public class YWRouterParamBuilder {
    /**
     * 路由参数构造器
     */
    public static class Builder {
        /**
         * Created once per Builder, so every setter call on the same Builder writes into the same
         * parameter object.
         */
        private YWRouterParam param;

        public Builder() {
            param = new YWRouterParam();
        }

        public Context getContext() {
            return param.getContext();
        }

        public int getEnterAnim() {
            return param.getEnterAnim();
        }

        public int getExitAnim() {
            return param.getExitAnim();
        }

        public boolean isGreenChannel() {
            return param.isGreenChannel();
        }

        public NavigationCallback getCallback() {
            return param.getCallback();
        }

        public String getPath() {
            return param.getPath();
        }

        public int getRequestCode() {
            return param.getRequestCode();
        }

        public Object getTag() {
            return param.getTag();
        }

        public int getTimeout() {
            return param.getTimeout();
        }

        public Uri getUri() {
            return param.getUri();
        }

        /**
         * Returns this so calls can be chained before passing the builder to YWRouter.navigate.
         */
        public Builder setPath(String path) {
            param.setPath(path);
            return this;
        }



    }
}
