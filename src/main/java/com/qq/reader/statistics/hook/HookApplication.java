/*
 * Makes the application context return one lazily created HookLayoutInflater, wrapping the
 * platform inflater, for every layout inflater request, while other service names use the normal
 * lookup.
 */
package com.qq.reader.statistics.hook;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;

public class HookApplication extends Application {
    private HookLayoutInflater layoutInflater;

    @Override
    public Object getSystemService(String name) {
        if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (layoutInflater == null) {
                layoutInflater = new HookLayoutInflater((LayoutInflater) super.getSystemService(name), this);
            }
            return layoutInflater;
        } else {
            return super.getSystemService(name);
        }
    }
}
