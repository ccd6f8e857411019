/*
 * Generic RecyclerView adapter that holds a list of items and hands each one to a BaseItemView
 * through setData when a row is bound. Subclasses build their own item views in onCreateViewHolder
 * and choose view types. Binding stays here, and it works only when the holder is a BaseViewHolder
 * that wraps a BaseItemView.
 */
package com.xx.pay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xx.pay.debug.YWPayLogger;
import com.xx.pay.item.BaseItemView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class BaseRecycleViewAdapter <T>extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * setItems replaces this reference with the caller's own list and sends no notification, so
     * callers call a notify method afterwards, as ChannelLevelItemCard does.
     */
    private List<T> items = new ArrayList<>();
    protected final Context context;
    public BaseRecycleViewAdapter(Context context) {
        this.context = context;
    }
    public T getItem(int position)
    {
        return items.get(position);
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
        // If either type check fails, the row is logged and left unbound instead of throwing a
        // ClassCastException.
        if(!(holder instanceof BaseViewHolder))
        {
            YWPayLogger.logError("BaseRecycleViewAdapter", "onBindViewHolder holder is null");
            return;
        }
        View view = holder.itemView;
        if (!(view instanceof BaseItemView)) {
            YWPayLogger.logError("BaseRecycleViewAdapter", "onBindViewHolder !(holder.itemView instanceof VipItemView)");
            return;
        }
        BaseItemView itemView = (BaseItemView) view;
        itemView.setData(items.get(position));
    }

    @NonNull
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        // The default row is a bare BaseItemView; subclasses such as LevelRecycleViewAdapter
        // override this to build concrete views.
        BaseItemView itemView = new BaseItemView(context);
        return new BaseViewHolder(itemView);
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder
    {
        public BaseViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
        }
    }
}
