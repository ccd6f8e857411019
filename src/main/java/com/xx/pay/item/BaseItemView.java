/*
 * Base layout for list rows: each constructor inflates the layout named by getResourceId into the
 * view itself, and subclasses receive row data through setData, which does nothing here.
 */
package com.xx.pay.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.reader.statistics.hook.view.HookConstraintLayout;

import org.jetbrains.annotations.NotNull;

// 最基本的item
public class BaseItemView<T> extends HookConstraintLayout {
    public BaseItemView(@NonNull @NotNull Context context) {
        super(context);
        inflateLayout(context);
    }

    /**
     * Runs from the constructors, so a subclass's getResourceId override is called before that
     * subclass's own fields are initialized and must not depend on them.
     */
    protected  void inflateLayout(Context context)
    {
        LayoutInflater.from(context).inflate(getResourceId(), this, true);
    }

    public int getResourceId()
    {
        return 0;
    }
    public BaseItemView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public BaseItemView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }


    public void setData(T data) {

    }
}
