/*
 * Records where a view was found: its path string, the object it was attributed to and its
 * position among its parent's children. All three are set once in the constructor and only read
 * afterwards. ExposureInfoCreator compares the flag with "window_flag" and "detach_flag" to decide
 * how the view is attached.
 */
package com.qq.reader.statistics.analyze.entity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ViewAttributionInfo {
    //视图路径
    private String viewPath;
    //归属标记：所属的PageInfo，或window_flag、detach_flag
    private Object flag;
    //在所属ViewGroup中的children的顺序
    private int indexInParent;

    public ViewAttributionInfo(@NonNull String path, @Nullable Object flag, int indexInParent) {
        this.viewPath = path;
        this.flag = flag;
        this.indexInParent = indexInParent;
    }

    @Nullable
    public Object getFlag() {
        return flag;
    }

    public int getIndexInParent() {
        return indexInParent;
    }

    public String getViewPath() {
        return viewPath;
    }

    @Override
    public String toString() {
        return "ViewAttributionInfo{" +
                "viewPath='" + viewPath + '\'' +
                '}';
    }
}
