/*
 * Maps a layout tag name to a Hook subclass of the named widget, built with the caller's context
 * and attributes, or returns null when it has no such subclass. A delegate builder, when present,
 * is asked first and its non-null view wins. The name checks run top to bottom and stop at the
 * first exact match. The result therefore depends only on the tag text, not on the class the tag
 * would resolve to.
 */
package com.qq.reader.statistics.hook;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.qq.reader.statistics.hook.view.HookAppCompatButton;
import com.qq.reader.statistics.hook.view.HookAppCompatCheckBox;
import com.qq.reader.statistics.hook.view.HookAppCompatEditText;
import com.qq.reader.statistics.hook.view.HookAppCompatImageButton;
import com.qq.reader.statistics.hook.view.HookAppCompatImageView;
import com.qq.reader.statistics.hook.view.HookAppCompatRadioButton;
import com.qq.reader.statistics.hook.view.HookAppCompatTextView;
import com.qq.reader.statistics.hook.view.HookButton;
import com.qq.reader.statistics.hook.view.HookCheckBox;
import com.qq.reader.statistics.hook.view.HookConstraintLayout;
import com.qq.reader.statistics.hook.view.HookCoordinatorLayout;
import com.qq.reader.statistics.hook.view.HookEditText;
import com.qq.reader.statistics.hook.view.HookFloatingActionButton;
import com.qq.reader.statistics.hook.view.HookFrameLayout;
import com.qq.reader.statistics.hook.view.HookImageView;
import com.qq.reader.statistics.hook.view.HookLinearLayout;
import com.qq.reader.statistics.hook.view.HookListView;
import com.qq.reader.statistics.hook.view.HookProgressBar;
import com.qq.reader.statistics.hook.view.HookRadioButton;
import com.qq.reader.statistics.hook.view.HookRadioGroup;
import com.qq.reader.statistics.hook.view.HookRecyclerView;
import com.qq.reader.statistics.hook.view.HookRelativeLayout;
import com.qq.reader.statistics.hook.view.HookSwitchCompat;
import com.qq.reader.statistics.hook.view.HookTextView;
import com.qq.reader.statistics.hook.view.HookViewPager;

public class HookViewBuilder implements IHookViewBuilder {

    private IHookViewBuilder delegate;

    @Override
    public View buildView(View parent, String name, Context context, AttributeSet attrs) {
        // A null delegate result, or no delegate, falls through to the built-in checks below.
        if (delegate != null) {
            View view = delegate.buildView(parent, name, context, attrs);
            if (view != null) {
                return view;
            }
        }
        // Platform widgets are matched by their short tag names as written in layouts, and library
        // widgets by fully qualified names. Comparison is exact and case-sensitive, so
        // android.widget.TextView spelled out in full, or any subclass name, gets no hook view.
        if (name.equals("TextView")) {
            return new HookTextView(context, attrs);
        } else if (name.equals("androidx.appcompat.widget.AppCompatTextView")) {
            return new HookAppCompatTextView(context, attrs);
        } else if (name.equals("EditText")) {
            return new HookEditText(context, attrs);
        } else if (name.equals("FrameLayout")) {
            return new HookFrameLayout(context, attrs);
        } else if (name.equals("ImageView")) {
            return new HookImageView(context, attrs);
        } else if (name.equals("ProgressBar")) {
            return new HookProgressBar(context, attrs);
        } else if (name.equals("RelativeLayout")) {
            return new HookRelativeLayout(context, attrs);
        } else if (name.equals("LinearLayout")) {
            return new HookLinearLayout(context, attrs);
        } else if (name.equals("androidx.constraintlayout.widget.ConstraintLayout")) {
            return new HookConstraintLayout(context, attrs);
        } else if (name.equals("Button")) {
            return new HookButton(context, attrs);
        } else if (name.equals("androidx.appcompat.widget.AppCompatButton")) {
            return new HookAppCompatButton(context, attrs);
        } else if (name.equals("androidx.recyclerview.widget.RecyclerView")) {
            return new HookRecyclerView(context, attrs);
        } else if (name.equals("ListView")) {
            return new HookListView(context, attrs);
        } else if (name.equals("androidx.viewpager.widget.ViewPager")) {
            return new HookViewPager(context, attrs);
        } else if (name.equals("androidx.appcompat.widget.AppCompatCheckBox")) {
            return new HookAppCompatCheckBox(context, attrs);
        } else if (name.equals("androidx.appcompat.widget.AppCompatEditText")) {
            return new HookAppCompatEditText(context, attrs);
        } else if (name.equals("androidx.appcompat.widget.AppCompatImageButton")) {
            return new HookAppCompatImageButton(context, attrs);
        } else if (name.equals("androidx.appcompat.widget.AppCompatImageView")) {
            return new HookAppCompatImageView(context, attrs);
        } else if (name.equals("CheckBox")) {
            return new HookCheckBox(context, attrs);
        } else if (name.equals("androidx.coordinatorlayout.widget.CoordinatorLayout")) {
            return new HookCoordinatorLayout(context, attrs);
        } else if (name.equals("com.google.android.material.floatingactionbutton.FloatingActionButton")) {
            return new HookFloatingActionButton(context, attrs);
        } else if (name.equals("androidx.appcompat.widget.SwitchCompat")) {
            return new HookSwitchCompat(context, attrs);
        } else if (name.equals("RadioGroup")) {
            return new HookRadioGroup(context, attrs);
        } else if (name.equals("RadioButton")) {
            return new HookRadioButton(context, attrs);
        } else if (name.equals("androidx.appcompat.widget.AppCompatRadioButton")) {
            return new HookAppCompatRadioButton(context, attrs);
        }
        // null means no hook class covers the name, for example ScrollView or Spinner, and leaves
        // creation to the caller's normal path.
        return null;
    }
}
