/*
 * Renders the custom-amount entry of the amount list. setData reads nothing from the PayItem apart
 * from rejecting null. On a valid item it makes a click reach the adapter's
 * ICustomItemClickListener and binds click statistics with the did "custom_amount".
 */
package com.xx.pay.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.qq.reader.statistics.EventTrackAgent;
import com.qq.reader.statistics.data.DataSet;
import com.qq.reader.statistics.data.IStatistical;
import com.xx.pay.R;
import com.xx.pay.YWPayBridge;
import com.xx.pay.adapter.LevelRecycleViewAdapter;
import com.xx.pay.debug.YWPayLogger;
import com.xx.pay.model.PayItem;

import org.jetbrains.annotations.NotNull;

public class LevelCustomItemView extends BaseItemView<PayItem> {
    /**
     * Optional; when unset, clicks are still tracked but not forwarded.
     */
    private LevelRecycleViewAdapter.ICustomItemClickListener customClickListener;

    public LevelCustomItemView(@NonNull @NotNull Context context) {
        super(context);
    }

    @Override
    public int getResourceId() {
        return R.layout.pay_item_custom_level;
    }

    public void setCustomClickListener(LevelRecycleViewAdapter.ICustomItemClickListener customClickListener) {
        this.customClickListener = customClickListener;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setData(PayItem payItem) {
        // A null item leaves the view without a click listener or statistics.
        if (null == payItem) {
            YWPayLogger.logError("LevelItemView", "setData payItem is null");
            return;
        }

        // Each setData call replaces the previous listener, so a reused view keeps a single
        // handler.
        setOnClickListener(v -> {
            onItemClick(v);
        });

        bindStatistics();
    }

    private void onItemClick(View view) {
        // The listener gets only the view; the custom amount is entered in a separate input view.
        if (customClickListener != null) {
            customClickListener.onCustomItemClick(view);
        }
        EventTrackAgent.trackView(view);
    }

    private void bindStatistics() {
        YWPayBridge.bind(this, new IStatistical() {// 自定义金额项
            @Override
            public void collect(DataSet ds) {
                ds.put2("dt", "button");// 「dt」对象类型，固定值传递【button】
                ds.put2("did", "custom_amount");// 「custom_amount」
                ds.put2("x2", "3");// 「x2」曝光点击类型，固定值传递【3】，曝光传递【1】
            }
        });
    }
}
