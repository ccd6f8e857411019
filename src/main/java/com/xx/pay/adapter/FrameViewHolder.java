/*
 * Plain RecyclerView holder that carries the FrameItemCard owning its itemView, so FrameAdapter
 * can reach the card again at bind time; the card is set right after construction.
 */
package com.xx.pay.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xx.pay.item.FrameItemCard;

import org.jetbrains.annotations.NotNull;

public class FrameViewHolder extends RecyclerView.ViewHolder {

    private FrameItemCard card;
    public FrameViewHolder(@NonNull @NotNull View itemView) {
        super(itemView);
    }

    public FrameItemCard getCard() {
        return card;
    }

    public void setCard(FrameItemCard card) {
        this.card = card;
    }
}
