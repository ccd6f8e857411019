/*
 * An Activity base that routes inflation through a per-activity HookLayoutInflater. Its view
 * factory asks the shared Configuration.hookViewBuilder for hook views before default creation.
 * getSystemService creates the inflater on the first request and returns that same instance
 * afterwards.
 */
package com.qq.reader.statistics.hook.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import com.qq.reader.statistics.Configuration;
import com.qq.reader.statistics.hook.HookLayoutInflater;

public class HookActivity extends Activity {

    private HookLayoutInflater mInflater;

    @Override
    public Object getSystemService(String name) {
        if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (mInflater == null) {
                mInflater = new HookLayoutInflater((LayoutInflater) super.getSystemService(name), this);
            }
            return mInflater;
        } else {
            return super.getSystemService(name);
        }
    }
     
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Nullable
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // Only this four-argument factory consults the builder, passing a null parent; a null
        // result falls back to the platform creation.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {

            // Configuration.hookViewBuilder must be non-null here, since it is used without a
            // check.
            View view = Configuration.hookViewBuilder.buildView(null, name, context, attrs);
            if (view != null) {
                return view;
            }
        }
        return super.onCreateView(parent, name, context, attrs);
    }
}
