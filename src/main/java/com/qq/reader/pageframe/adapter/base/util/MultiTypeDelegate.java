/*
 * Maps list items to view types through the subclass's getType, and maps view types to layout ids
 * through an internal sparse array.
 */
package com.qq.reader.pageframe.adapter.base.util;

import android.util.SparseIntArray;

import java.util.List;

public abstract class MultiTypeDelegate<T> {
    private SparseIntArray layoutIds = new SparseIntArray();

    protected abstract int getType(T item);

    public final int getItemViewType(List<T> list, int position) {
        T item = list.get(position);
        if (item != null) {
            return getType(item);
        }
        // A null item gets type -255 and getType is not called.
        return -255;
    }

    public final int getLayoutId(int viewType) {
        // A view type with no mapping yields -404.
        return this.layoutIds.get(viewType, -404);
    }
}
