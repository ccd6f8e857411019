/*
 * Text view whose setup hook is empty, so both constructors only build the superclass view.
 * setDefaultTypeFace switches the text to Typeface.DEFAULT, replacing any typeface set earlier.
 */
package com.ixlefen.dreamer.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.qq.reader.statistics.hook.view.HookAppCompatTextView;

public class CustomTypeFaceTextView extends HookAppCompatTextView {

    public CustomTypeFaceTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomTypeFaceTextView(Context context) {
        super(context);
        init();
    }

    public void init(){

    }


    public void setDefaultTypeFace(){
        setTypeface(Typeface.DEFAULT);
    }
}
