/*
 * Holds the options for one navigation call, and YWRouter reads them through getters. Defaults are
 * a timeout of 300, -1 for both animations and for requestCode, and false for greenChannel. Only
 * path has a setter; uri and path are public fields, and the other fields keep their defaults.
 */
package com.ixlefen.component.router.bean;

import android.content.Context;
import android.net.Uri;

import com.alibaba.android.arouter.facade.callback.NavigationCallback;

public class YWRouterParam {
    private Object tag;
    private int timeout = 300;
    private boolean greenChannel;
    private Context context;
    /**
     * -1 marks "no animation", and YWRouter skips withTransition while both animations are -1.
     */
    private int enterAnim = -1;
    private int exitAnim = -1;
    private NavigationCallback callback;
    /**
     * -1 is the default request code passed to Activity navigation.
     */
    private int requestCode = -1;
    public String path;
    public Uri uri;


    public Context getContext() {
        return context;
    }

    public int getEnterAnim() {
        return enterAnim;
    }

    public int getExitAnim() {
        return exitAnim;
    }

    public boolean isGreenChannel() {
        return greenChannel;
    }

    public NavigationCallback getCallback() {
        return callback;
    }

    public String getPath() {
        return path;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public Object getTag() {
        return tag;
    }

    public int getTimeout() {
        return timeout;
    }

    public Uri getUri() {
        return uri;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
