/*
 * Builds view-path strings and finds dialog content. appendViewIds descends a view tree along a
 * single branch, writing each visited resource entry name followed by '#', and stops at leaves or
 * scroll containers (ViewPager, AdapterView, RecyclerView). findContentView searches a dialog's
 * decor view for android.R.id.content, and hasBindingTag checks TagBinder for a path style id.
 */
package com.qq.reader.statistics.utils;

import android.app.Dialog;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.qq.reader.statistics.TagBinder;

import java.util.ArrayList;
import java.util.List;

public class WindowPageUtil {

    public static void appendViewIds(View view, StringBuilder sb) {
        // A group's own id is not written, only its children's; leaves and scroll containers write
        // their own id instead, in the else branch.
        if (view instanceof ViewGroup && !isScrollContainer(view)) {

            ViewGroup parent = (ViewGroup) view;

            if (parent.getChildCount() <= 0) {

                return;
            }

            String id;
            View child;
            int childCount = parent.getChildCount();
            if (childCount > 1) {
                // Ids are written for each child in order until the first child that is a
                // non-scroll group; the walk descends into that group, and the remaining siblings
                // are never written. For example, children title, body (holding one button ok) and
                // icon give "title#body#ok#".
                for (int i = 0; i < childCount; i++) {

                    child = parent.getChildAt(i);
                    try {
                        // Views without an id, or whose id is not in resources, throw
                        // NotFoundException and are written as "null".
                        id = parent.getContext().getResources().getResourceEntryName(child.getId());
                        sb.append(id).append("#");
                    } catch (Resources.NotFoundException e) {
                        sb.append("null").append("#");
                    }

                    if (!(child instanceof ViewGroup) || isScrollContainer(child)) {
                        continue;
                    }

                    appendViewIds(child, sb);
                    return;
                }
            } else if (childCount == 1) {

                child = parent.getChildAt(0);

                try {
                    id = parent.getContext().getResources().getResourceEntryName(parent.getChildAt(0).getId());
                    sb.append(id).append("#");
                } catch (Resources.NotFoundException e) {
                    sb.append("null").append("#");
                }

                if (!(child instanceof ViewGroup) || isScrollContainer(child)) {
                    return;
                }
                appendViewIds(child, sb);
            }
        } else {
            try {
                String id = view.getContext().getResources().getResourceEntryName(view.getId());
                sb.append(id).append("#");
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
                sb.append("null").append("#");
            }
        }
    }

    public static View findContentView(Dialog dialog) {
        List<View> contents = new ArrayList<>();
        Window window = dialog.getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            if (decorView != null) {
                collectContentView(decorView,contents);
            }
        }
        // Null when the dialog has no window or no content view was found.
        if (contents.size() > 0) {
            return contents.get(0);
        }
        return null;
    }

    private static void collectContentView(View view, @NonNull List<View> views) {
        if (view == null) return;
        // The search is depth-first and keeps only the first match; later matches are ignored, but
        // the traversal still continues.
        if (view.getId() == android.R.id.content) {
            if (views.size() <= 0) {
                views.add(view);
            }
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i=0;i<childCount;i++) {
                collectContentView(viewGroup.getChildAt(i),views);
            }
        }
    }

    private static boolean isScrollContainer(View view) {
        return view instanceof ViewPager || view instanceof AdapterView || view instanceof RecyclerView;
    }

    public static boolean hasBindingTag(View v) {
        // The false argument is passed to TagBinder as is; a null or empty result means there is
        // no tag.
        String tag = TagBinder.findPathStyleId(v,false);
        return !TextUtils.isEmpty(tag);
    }
}
