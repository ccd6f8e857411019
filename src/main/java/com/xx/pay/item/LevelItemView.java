/*
 * Renders one fixed-amount tier of the recharge list. inflateLayout looks up the child views and
 * hides them. setData hides them again, rejects a null item, amount item or channel item, then
 * shows the coin count and price. The click handler packs the price, coin count and channel id
 * into a LevelAmountInfo for the listener. Statistics are bound with a did built from the integer
 * part of the price.
 */
package com.xx.pay.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.qq.reader.statistics.EventTrackAgent;
import com.qq.reader.statistics.StatisticsBinder;
import com.qq.reader.statistics.data.DataSet;
import com.qq.reader.statistics.data.IStatistical;
import com.xx.pay.R;
import com.xx.pay.adapter.LevelRecycleViewAdapter;
import com.xx.pay.debug.YWPayLogger;
import com.xx.pay.model.LevelAmountInfo;
import com.xx.pay.model.PayItem;
import com.ixlefen.pay.core.entity.PayAmountItem;
import com.ixlefen.pay.core.entity.PayChannelItem;

import org.jetbrains.annotations.NotNull;

public class LevelItemView extends BaseItemView<PayItem> {
    private View levelContainer;
    private TextView coinNumView;
    private TextView coinUnitView;
    private TextView realNumView;
    private LevelRecycleViewAdapter.ICustomItemClickListener customClickListener;

    public LevelItemView(@NonNull @NotNull Context context) {
        super(context);
    }

    @Override
    protected void inflateLayout(Context context) {
        super.inflateLayout(context);
        levelContainer = findViewById(R.id.level_item);
        coinNumView = (TextView) findViewById(R.id.coin_num_tv);
        coinUnitView = (TextView) findViewById(R.id.coin_unit_tv);
        realNumView = (TextView) findViewById(R.id.real_num_tv);

        // Children start hidden until setData fills them.
        hideViews();
    }

    @Override
    public int getResourceId() {
        return R.layout.pay_item_amount_level;
    }

    public void setCustomClickListener(LevelRecycleViewAdapter.ICustomItemClickListener customClickListener) {
        this.customClickListener = customClickListener;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setData(PayItem payItem) {

        // A reused view could otherwise keep showing the previous item's values when this item
        // fails a check below.
        hideViews();// 先隐藏，然后赋值后再显示
        if (null == payItem) {
            YWPayLogger.logError("LevelItemView", "setData payItem is null");
            return;
        }
        PayAmountItem payMonthGearItem = payItem.getAmountItem();
        if (null == payMonthGearItem) {
            YWPayLogger.logError("LevelItemView", "setData payMonthGearItem is null");
            return;
        }
        PayChannelItem mCurPayChannelItem = payItem.getChannelItem();
        if (null == mCurPayChannelItem) {
            YWPayLogger.logError("LevelItemView", "setData mCurPayChannelItem is null");
            return;
        }
        // These three values are captured by the click lambda, so each setData binds the current
        // item's data.
        int mChannelId = mCurPayChannelItem.getID();
        long coinNum = payMonthGearItem.getYWAmount();
        // E.g. "6.00" parses to 6.0f, which is used for the click info and the statistics did.
        float amount = Float.parseFloat(payMonthGearItem.getAmount());

        // 填写贝壳数量
        if (coinNum > 0 && coinNumView != null && levelContainer != null) {
            coinNumView.setText(String.valueOf(coinNum));
            levelContainer.setVisibility(View.VISIBLE);
            coinUnitView.setVisibility(View.VISIBLE);
            coinNumView.setVisibility(View.VISIBLE);
        }

        // 填写实际价格
        if (!TextUtils.isEmpty(payMonthGearItem.getAmount()) && realNumView != null) {
            String real = "" + payMonthGearItem.getAmount();
            realNumView.setText(real);
            realNumView.setVisibility(View.VISIBLE);
        }

        // 点击事件
        setOnClickListener(view -> {
            onItemClick(amount, coinNum, mChannelId, view);
        });

        trackAmountClick(amount);
    }

    // 提供参数创建LevelAmountInfo对象
    private void onItemClick(float amount, long coinNum, int channelId, View view) {
        // Coin count goes into levelId and the channel id into level; the listener is optional,
        // but both tracking calls always run.
        LevelAmountInfo info = new LevelAmountInfo();
        info.setAmount(amount);
        info.setLevelId(coinNum);
        info.setLevel(channelId);
        if (customClickListener != null) {
            customClickListener.onLevelItemClick(view, info);
        }
        EventTrackAgent.onViewClicked(view);
        EventTrackAgent.trackView(view);
    }

    // 打点
    private void trackAmountClick(float amount) {
        // The cast truncates toward zero, so 6.99 becomes "6_yuan".
        int amountInt = (int) amount;
        String did = amountInt + "_yuan";
        StatisticsBinder.bind(this, new IStatistical() {
            @Override
            public void collect(DataSet ds) {
                ds.put2("dt", "button");// 「dt」对象类型，固定值传递【button】
                ds.put2("did", did);
                ds.put2("x2", "3");// 「x2」曝光点击类型，固定值传递【3】，曝光传递【1】
            }
        });
    }

    // 初始化后隐藏，等待填写数据之后再展示
    private void hideViews() {
        levelContainer.setVisibility(View.GONE);
        coinNumView.setVisibility(View.GONE);
        coinUnitView.setVisibility(View.GONE);
        realNumView.setVisibility(View.GONE);
    }
}
