/*
 * Adapter for the grid of pay levels: each PayItem becomes a LevelItemView, or a
 * LevelCustomItemView when it is a footer, and both get the same click listener. Binding is
 * inherited from BaseRecycleViewAdapter, which passes each PayItem to the view's setData.
 */
package com.xx.pay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xx.pay.item.LevelCustomItemView;
import com.xx.pay.item.LevelItemView;
import com.xx.pay.model.LevelAmountInfo;
import com.xx.pay.model.PayItem;

import org.jetbrains.annotations.NotNull;

public class LevelRecycleViewAdapter extends BaseRecycleViewAdapter<PayItem> {
    private ICustomItemClickListener listener;
    public LevelRecycleViewAdapter(Context context,ICustomItemClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 marks a footer and 1 a normal level; ChannelLevelItemCard's grid checks for type
        // 2 to decide the footer's span.
        return getItem(position).isFooter() ? 2 : 1;
    }

    @NonNull
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        if(viewType == 2)
        {
            LevelCustomItemView customItemView = new LevelCustomItemView(context);
            customItemView.setCustomClickListener(listener);
            return new BaseViewHolder(customItemView);
        }
        LevelItemView itemView = new LevelItemView(context);
        itemView.setCustomClickListener(listener);
        return new BaseViewHolder(itemView);
    }

    /**
     * Level views report the chosen amount info, while the footer view reports only that it was
     * clicked.
     */
    public interface ICustomItemClickListener
    {
        void onLevelItemClick(View view,LevelAmountInfo levelAmountInfo);
        void onCustomItemClick(View view);
    }
}
