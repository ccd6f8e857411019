/*
 * Serializable record of a view's location, holding both a readable and a digest form of the view
 * path and the page path, plus the child index and the owner name. The fields are public and
 * mutable. The is...Full checks report whether both forms of a path are non-empty.
 */
package com.qq.reader.statistics.analyze.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class ViewPathInfo implements Serializable {
    private static final String TAG = "ViewPathInfo";
    public String locationPath;

    public String digestLocationPath;

    public String pagePath;

    public String digestPagePath;

    public String viewPath;

    public String digestViewPath;

    public int indexInParent;

    public String ownerName;

    public boolean fakePageRoot;

    public boolean isFull() {
        return isViewPathFull() && isPagePathFull();
    }

    public boolean isPagePathFull() {
        return !TextUtils.isEmpty(digestPagePath) && !TextUtils.isEmpty(pagePath);
    }

    public boolean isViewPathFull() {
        return !TextUtils.isEmpty(digestViewPath) && !TextUtils.isEmpty(viewPath);
    }

    /**
     * The first argument fills digestViewPath and pathId fills digestPagePath, while the readable
     * paths stay null, so isFull returns false until they are assigned.
     */
    public ViewPathInfo(String viewPath, String pathId, int indexInParent) {
        this.digestViewPath = viewPath;
        this.digestPagePath = pathId;
        this.indexInParent = indexInParent;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;

    }

    /**
     * Argument names differ from the fields: viewPath and pathId are the digests, path is the view
     * path and trend is the page path.
     */
    public ViewPathInfo(String viewPath, String pathId, String path, String trend, int indexInParent) {
        this.digestViewPath = viewPath;
        this.digestPagePath = pathId;
        this.viewPath = path;
        this.pagePath = trend;
        this.indexInParent = indexInParent;
    }
}
