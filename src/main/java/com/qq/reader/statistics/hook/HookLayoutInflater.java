/*
 * Inflates layouts as the platform does, then tags the resulting top view with the layout's
 * resource name through TagBinder. Clones made per context are HookLayoutInflaters too, so the
 * tagging carries over. onCreateView tries three extra package prefixes before the base lookup.
 */
package com.qq.reader.statistics.hook;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.qq.reader.statistics.TagBinder;

public class HookLayoutInflater extends LayoutInflater {
    private static final String[] classPrefixes = {
            "android.widget.",
            "android.webkit.",
            "android.app."
    };

    public HookLayoutInflater(LayoutInflater original, Context newContext) {
        super(original, newContext);
    }

    @Override
    public LayoutInflater cloneInContext(Context newContext) {
        // Wrapping this instance keeps the hook type in each cloned inflater.
        return new HookLayoutInflater(this, newContext);
    }

    @Override
    public View inflate(int resource, @Nullable ViewGroup root, boolean attachToRoot) {
        View view = super.inflate(resource, root, attachToRoot);
        // 拿不到attachLayout, 说明是使用inflate指定layout的。此时最末端的那个认为是本layout的封装viewGroup ，添加该layoutId为statistics tag
        if (root != null && attachToRoot && root.getChildCount() > 0) {
            View lastView = root.getChildAt(root.getChildCount() - 1);
            try {
                TagBinder.setLayoutResId(lastView, getContext().getResources().getResourceName(resource));
            } catch (Resources.NotFoundException e) {
                // An unknown id still marks the view, using the literal string null.
                e.printStackTrace();
                TagBinder.setLayoutResId(lastView, "null");
            }
        } else {
            try {
                TagBinder.setLayoutResId(view, getContext().getResources().getResourceName(resource));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
                TagBinder.setLayoutResId(view, "null");
            }
        }
        return view;
    }

    @Override
    protected View onCreateView(String name, AttributeSet attrs)
            throws ClassNotFoundException {
        // Prefixes are tried in order, and a miss moves on to the next one; names that none of
        // them resolve go to the base class.
        for (String prefix : classPrefixes) {
            try {
                View view = createView(name, prefix, attrs);
                if (view != null) {
                    return view;
                }
            } catch (ClassNotFoundException e) {
                // In this case we want to let the base class take a crack
                // at it.
            }
        }
        return super.onCreateView(name, attrs);
    }
}
