/*
 * Turns a layout tag name and attributes into a view, or returns null to decline.
 */
package com.qq.reader.statistics.hook;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public interface IHookViewBuilder {
    View buildView(View parent, String name, Context context, AttributeSet attrs);
}
