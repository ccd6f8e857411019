/*
 * Adapter for a vertical list of cards, where each row is a FrameItemCard chosen by view type and
 * fed one raw string from cardData. View types come from the constructor's list, indexed by
 * position, while the row count comes from cardData, so the two lists must line up position by
 * position. createCard builds the card, which inflates its own view, and onCreateViewHolder wraps
 * that view in a FrameViewHolder holding the card. onBindViewHolder passes the string at the same
 * position to the card's bindData, and the shared Handler goes to every card so it can send
 * messages back.
 */
package com.xx.pay.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xx.pay.debug.YWPayLogger;
import com.xx.pay.item.BalanceItemCard;
import com.xx.pay.item.ChannelLevelItemCard;
import com.xx.pay.item.FrameItemCard;
import com.xx.pay.item.RuleItemCard;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FrameAdapter extends RecyclerView.Adapter<FrameViewHolder> {

    private final Context context;
    private final Handler handler;
    private List<String> cardData = new ArrayList<>();
    /**
     * May be null or empty, in which case every row reports the default RecyclerView type 0, which
     * createCard maps to BalanceItemCard; otherwise it needs at least as many entries as cardData
     * has rows.
     */
    private List<Integer> viewTypes;

    public FrameAdapter(Context context, Handler handler, List<Integer> viewTypes) {
        cardData.clear();
        this.context = context;
        this.handler = handler;
        this.viewTypes = viewTypes;
    }

    @Override
    public int getItemViewType(int position) {
        if (viewTypes == null || viewTypes.isEmpty()) {
            return super.getItemViewType(position);
        }
        return viewTypes.get(position);
    }

    /**
     * View types 0, 1 and 3 build the balance, channel-level and rule cards; any other type,
     * including 2, is logged and yields null.
     */
    private static FrameItemCard createCard(Context context, ViewGroup parent, Handler handler, int viewType) {
        FrameItemCard itemCard = null;
        switch (viewType) {
            case 0: /*金币余额*/
                itemCard = new BalanceItemCard(context, parent, handler, viewType);
                break;
            case 1: /*支付层级*/
                itemCard = new ChannelLevelItemCard(context, parent, handler, viewType);
                break;
            case 3: /*规则说明*/
                itemCard = new RuleItemCard(context, parent, handler, viewType);
                break;
            default:
                YWPayLogger.logError("FrameAdapter", "getCardForId cardId :" + viewType + "is error!");
                break;
        }
        return itemCard;
    }

    @NonNull
    @NotNull
    @Override
    public FrameViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        FrameItemCard itemCard = createCard(context, parent, handler, viewType);
        if (itemCard.view == null) {
            YWPayLogger.logError("FrameAdapter", "onCreateViewHolder cardView is null!");
            return null;
        }
        FrameViewHolder holder = new FrameViewHolder(itemCard.view);
        holder.setCard(itemCard);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull FrameViewHolder holder, int position) {
        if (holder.getCard() == null) {
            YWPayLogger.logError("FrameAdapter", "onCreateViewHolder getFrameItemCard is null!");
            return;
        }
        String data = cardData.get(position);
        holder.getCard().bindData(data);
    }

    public void setCardData(List<String> cardData) {
        this.cardData = cardData;
    }

    @Override
    public int getItemCount() {
        return cardData.size();
    }
}
