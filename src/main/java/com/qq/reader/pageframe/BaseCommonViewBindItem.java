/*
 * Base list item that binds one data model of type T into a CommonViewHolder. The framework's
 * canBind call casts its Activity to FragmentActivity and forwards to the subclass's
 * bindViewHolder, returning its boolean unchanged; an Activity that is not a FragmentActivity
 * fails that cast with ClassCastException.
 */
package com.qq.reader.pageframe;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.ixlefen.reader.zebra.BaseViewBindItem;

import org.jetbrains.annotations.NotNull;

/**
 * @param <T> 数据模型
 */
public abstract class BaseCommonViewBindItem<T> extends BaseViewBindItem<T, CommonViewHolder> {

    public BaseCommonViewBindItem(T data) {
        super(data);
    }

    public BaseCommonViewBindItem() {
    }

    /**
     * 将数据绑定到 viewHolder 的控件上，由子类实现
     */
    public abstract boolean bindViewHolder(@NonNull CommonViewHolder viewHolder, @NonNull FragmentActivity activity) throws Exception;

    @Override
    public boolean canBind(@NonNull @NotNull CommonViewHolder viewHolder, @NonNull @NotNull Activity activity) throws Exception {
        return bindViewHolder(viewHolder, (FragmentActivity) activity);
    }
}
