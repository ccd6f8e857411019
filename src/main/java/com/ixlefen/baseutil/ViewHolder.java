package com.ixlefen.baseutil;

import android.util.SparseArray;
import android.view.View;

/**
 * The views of a reused list row, looked up once and kept in the row's tag.
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static View findCachedView(View row, int id) {
        SparseArray<View> views = (SparseArray<View>) row.getTag();
        if (views == null) {
            views = new SparseArray<>();
            row.setTag(views);
        }
        View view = views.get(id);
        if (view == null) {
            view = row.findViewById(id);
            views.put(id, view);
        }
        return view;
    }
}
