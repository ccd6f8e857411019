/*
 * Holds page-frame start options. The Builder fills them, and toPageFrameBundle writes them as a
 * nested bundle; parse reads that nested bundle back into a new instance, so a fragment can
 * recover the options from its arguments. Both methods use the same private keys, so a value
 * written by one is read by the other.
 */
package com.qq.reader.pageframe;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * How a page-frame fragment is started: pull-to-refresh, load more, nested scrolling, title,
 * view model and the extra bundle (the load info) that the page hands to its loads. It travels in
 * the fragment's arguments under {@link #KEY_LAUNCH_PARAMS}.
 */
public class LaunchParams {

    public static final String KEY_LAUNCH_PARAMS = "PAGE_FRAME_LAUNCH_PARAMS";

    private static final String KEY_PULL_REFRESH = "pullRefreshEnable";
    private static final String KEY_LOAD_MORE = "loadMoreEnable";
    private static final String KEY_NESTED_SCROLL = "nestedScrollEnable";
    private static final String KEY_TITLE = "title";
    private static final String KEY_VIEW_MODEL = "viewModelClass";
    private static final String KEY_EXTRAS = "extras";

    private boolean pullRefreshEnable;
    private boolean loadMoreEnable;
    private boolean nestedScrollEnable;
    private String title;
    private Class<?> viewModelClass;
    private Bundle extras;

    /**
     * Instances come only from parse and from the Builder.
     */
    private LaunchParams() {
    }

    /**
     * Null when the bundle holds no launch params.
     */
    @Nullable
    public static LaunchParams parse(@Nullable Bundle bundle) {
        // Only the nested bundle under KEY_LAUNCH_PARAMS is read; an outer bundle without it, or a
        // null bundle, gives null.
        Bundle params = bundle == null ? null : bundle.getBundle(KEY_LAUNCH_PARAMS);
        if (params == null) {
            return null;
        }
        LaunchParams launchParams = new LaunchParams();
        // Keys absent from the nested bundle read as false for the flags and as null for the
        // title, view model class and extras.
        launchParams.pullRefreshEnable = params.getBoolean(KEY_PULL_REFRESH);
        launchParams.loadMoreEnable = params.getBoolean(KEY_LOAD_MORE);
        launchParams.nestedScrollEnable = params.getBoolean(KEY_NESTED_SCROLL);
        launchParams.title = params.getString(KEY_TITLE);
        // The view model class travels as a Serializable, since Class implements Serializable, and
        // is cast back here.
        launchParams.viewModelClass = (Class<?>) params.getSerializable(KEY_VIEW_MODEL);
        launchParams.extras = params.getBundle(KEY_EXTRAS);
        return launchParams;
    }

    public Bundle toPageFrameBundle() {
        Bundle params = new Bundle();
        params.putBoolean(KEY_PULL_REFRESH, pullRefreshEnable);
        params.putBoolean(KEY_LOAD_MORE, loadMoreEnable);
        params.putBoolean(KEY_NESTED_SCROLL, nestedScrollEnable);
        params.putString(KEY_TITLE, title);
        params.putSerializable(KEY_VIEW_MODEL, viewModelClass);
        params.putBundle(KEY_EXTRAS, extras);
        // parse expects the params wrapped in an outer bundle under KEY_LAUNCH_PARAMS; passing the
        // inner bundle straight to parse would give null.
        Bundle bundle = new Bundle();
        bundle.putBundle(KEY_LAUNCH_PARAMS, params);
        return bundle;
    }

    public boolean isPullRefreshEnable() {
        return pullRefreshEnable;
    }

    public boolean isLoadMoreEnable() {
        return loadMoreEnable;
    }

    public String getTitle() {
        return title;
    }

    public Class<?> getViewModelClass() {
        return viewModelClass;
    }

    public Bundle getExtras() {
        return extras;
    }

    public static class Builder {
        private final LaunchParams params = new LaunchParams();

        public Builder setPullRefreshEnabled(boolean enabled) {
            params.pullRefreshEnable = enabled;
            return this;
        }

        /**
         * Same as setPullRefreshEnabled; both set one flag, so the last call wins.
         */
        public Builder setRefreshEnabled(boolean enabled) {
            return setPullRefreshEnabled(enabled);
        }

        public Builder setLoadMoreEnabled(boolean enabled) {
            params.loadMoreEnable = enabled;
            return this;
        }

        /**
         * Same as setLoadMoreEnabled.
         */
        public Builder setEnableLoadMore(boolean enabled) {
            return setLoadMoreEnabled(enabled);
        }

        public Builder setEnableNestedScroll(boolean enabled) {
            params.nestedScrollEnable = enabled;
            return this;
        }

        public Builder setViewModelClass(Class<?> viewModelClass) { params.viewModelClass = viewModelClass; return this; }

        public Builder setTitle(String title) {
            params.title = title;
            return this;
        }

        /**
         * The bundle comes back from {@link LaunchParams#getExtras()}.
         */
        public Builder setLoadInfo(Bundle loadInfo) {
            params.extras = loadInfo;
            return this;
        }

        /**
         * Returns the one instance the Builder holds, so each build call returns that same object,
         * and setters called after build still change the params already returned.
         */
        public LaunchParams build() {
            return params;
        }
    }
}
