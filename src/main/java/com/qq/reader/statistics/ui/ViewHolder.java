/*
 * Caches findViewById lookups per parent in a SparseArray kept as the parent's tag under TAG_KEY,
 * so repeat lookups of the same id skip the tree search.
 */
package com.qq.reader.statistics.ui;

import android.util.SparseArray;
import android.view.View;

import com.qq.reader.statistics.selector.R;

public class ViewHolder {
    public static final int TAG_KEY = R.string.view_holder_key;

    public static <T extends View> T getView(View parent, int viewId) {
        if (parent == null) {
            return null;
        }
        SparseArray<View> map;
        Object tag = parent.getTag(TAG_KEY);
        if (tag instanceof SparseArray) {
            map = (SparseArray<View>) tag;
        } else {
            map = new SparseArray<>();
            parent.setTag(TAG_KEY,map);
        }
        View view = map.get(viewId);
        // A miss is stored as null, which reads back as a miss, so absent ids are searched again
        // on each call.
        if (view == null) {
            view = parent.findViewById(viewId);
            map.put(viewId,view);
        }
        //noinspection unchecked
        return (T) view;
    }
}
