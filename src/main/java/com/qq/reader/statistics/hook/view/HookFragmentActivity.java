/*
 * FragmentActivity that routes view inflation through the statistics hooks. It hands out a
 * HookLayoutInflater as its layout inflater service. It also lets Configuration.hookViewBuilder
 * build views for inflated tags before the default creation runs.
 */
package com.qq.reader.statistics.hook.view;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.qq.reader.statistics.Configuration;
import com.qq.reader.statistics.hook.HookLayoutInflater;

public class HookFragmentActivity extends FragmentActivity {


    /**
     * Created lazily on first request and then reused, so every lookup of the inflater service
     * returns the same wrapper.
     */
    private HookLayoutInflater mInflater;

    @Override
    public Object getSystemService(@NonNull String name) {
        if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (mInflater == null) {
                // Wraps the inflater from the base class's getSystemService rather than this
                // override, which would return the wrapper itself.
                mInflater = new HookLayoutInflater((LayoutInflater) super.getSystemService(name), this);
            }
            return mInflater;
        }

        return super.getSystemService(name);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Only delegates; hooked views are built in the four-argument overload below.
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // HONEYCOMB is API 11, so the builder is consulted on API 12 and above. It receives null
        // as the parent, and a null result falls through to the default creation.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            View view = Configuration.hookViewBuilder.buildView(null, name, context, attrs);
            if (view != null) {
                return view;
            }
        }
        return super.onCreateView(parent, name, context, attrs);
    }
}
