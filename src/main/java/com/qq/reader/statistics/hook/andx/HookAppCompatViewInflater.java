/*
 * Swaps seven AppCompat widget types for their Hook subclasses during AppCompat inflation.
 * AppCompatViewInflater calls these protected factories when it turns plain tags such as TextView,
 * Button or ImageView into AppCompat widgets. Once this inflater is in use, those tags yield hook
 * views, while tags without an override here keep the stock AppCompat classes.
 */
package com.qq.reader.statistics.hook.andx;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.app.AppCompatViewInflater;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.qq.reader.statistics.hook.view.HookAppCompatButton;
import com.qq.reader.statistics.hook.view.HookAppCompatCheckBox;
import com.qq.reader.statistics.hook.view.HookAppCompatEditText;
import com.qq.reader.statistics.hook.view.HookAppCompatImageButton;
import com.qq.reader.statistics.hook.view.HookAppCompatImageView;
import com.qq.reader.statistics.hook.view.HookAppCompatRadioButton;
import com.qq.reader.statistics.hook.view.HookAppCompatTextView;

public class HookAppCompatViewInflater extends AppCompatViewInflater {

    /**
     * Each override only changes the class constructed and passes context and attributes through
     * unchanged; the declared return types require each Hook class to extend the matching
     * AppCompat widget.
     */
    @Override
    protected AppCompatButton createButton(Context context, AttributeSet attrs) {
        return new HookAppCompatButton(context, attrs);
    }

    @Override
    protected AppCompatCheckBox createCheckBox(Context context, AttributeSet attrs) {
        return new HookAppCompatCheckBox(context, attrs);
    }

    @Override
    protected AppCompatEditText createEditText(Context context, AttributeSet attrs) {
        return new HookAppCompatEditText(context, attrs);
    }

    @Override
    protected AppCompatImageButton createImageButton(Context context, AttributeSet attrs) {
        return new HookAppCompatImageButton(context, attrs);
    }

    @Override
    protected AppCompatImageView createImageView(Context context, AttributeSet attrs) {
        return new HookAppCompatImageView(context, attrs);
    }

    @Override
    protected AppCompatRadioButton createRadioButton(Context context, AttributeSet attrs) {
        return new HookAppCompatRadioButton(context, attrs);
    }

    @Override
    protected AppCompatTextView createTextView(Context context, AttributeSet attrs) {
        return new HookAppCompatTextView(context, attrs);
    }
}
