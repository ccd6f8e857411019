package com.ixlefen.reader.zebra.inter;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.reader.zebra.BaseViewBindItem;

import java.util.List;

/**
 * Turns one parsed response into the list items of a page.
 */
public interface IViewBindItemBuilder<T> {
    List<BaseViewBindItem<?, ? extends RecyclerView.ViewHolder>> buildViewBindItems(T data);
}
