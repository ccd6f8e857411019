/*
 * Card that lets the user pick a payment channel and a pay level from a two-column grid, passing
 * clicks back through the card's Handler. onViewInflated, called from the FrameItemCard
 * constructor, wires up the channel row, its statistics and the grid. bindData parses the JSON
 * into a PayResultInfo and has the shared PayLevelDataHandler turn it into PayItems for the
 * current channel, and it keeps the response's channel ids. Picking a channel in ChannelSheet
 * stores the id in PayConfig and in the handler, then rebuilds the grid from the cached result
 * info.
 */
package com.xx.pay.item;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.reader.component.logger.Logger;
import com.qq.reader.statistics.EventTrackAgent;
import com.qq.reader.statistics.StatisticsBinder;
import com.qq.reader.statistics.data.DataSet;
import com.qq.reader.statistics.data.IStatistical;
import com.xx.pay.R;
import com.xx.pay.adapter.LevelRecycleViewAdapter;
import com.xx.pay.common.PayConfig;
import com.xx.pay.debug.YWPayLogger;
import com.xx.pay.dialog.ChannelSheet;
import com.xx.pay.model.LevelAmountInfo;
import com.xx.pay.model.PayItem;
import com.xx.pay.model.PayLevelDataHandler;
import com.xx.pay.model.PayResultInfo;
import com.ixlefen.baseutil.YWContextUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * 填充数据卡片
 */
public class ChannelLevelItemCard extends FrameItemCard {

    private ConstraintLayout channelContainer;
    private TextView channelText;
    private ImageView channelIcon;
    private LevelRecycleViewAdapter levelAdapter;
    private RecyclerView recyclerView;
    /**
     * Filled by bindData; until then a tap on the channel row only logs and tracks the click.
     */
    private List<Integer> channelList;
    /**
     * Shared singleton whose channel id decides which levels setData returns, so it is synced from
     * PayConfig before each rebuild.
     */
    private PayLevelDataHandler levelDataHandler;
    public ChannelLevelItemCard(Context context, ViewGroup parentView, Handler handler, int viewType) {
        super(context, parentView, handler, viewType);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pay_item_channel_select;
    }

    @Override
    public void onViewInflated() {
        // This runs inside the superclass constructor, before this class's field initializers
        // would apply; none of these fields has an initializer, so the values assigned here are
        // kept.
        levelDataHandler = PayLevelDataHandler.getInstance();
        levelDataHandler.setChannelId(PayConfig.getChannelId());
        channelContainer = view.findViewById(R.id.channel_item);
        channelContainer.setOnClickListener(this::onChannelClick);
        StatisticsBinder.bind(channelContainer, new IStatistical() {
            @Override
            public void collect(DataSet dataSet) {
                dataSet.put2("pdid","recharge_page"); //当前页
                dataSet.put2("dt","button"); //控件类型
                dataSet.put2("did","select_payment"); //控件id
                dataSet.put2("x2","3");
            }
        });
        channelText = view.findViewById(R.id.channel_text);
        channelIcon = view.findViewById(R.id.channel_icon);
        // Shows the stored channel right away; an id other than 1, 2 or 4 leaves the row as
        // inflated and changes no stored id.
        selectChannel(levelDataHandler.getChannelId());

        recyclerView = view.findViewById(R.id.list_layout);
        levelAdapter = new LevelRecycleViewAdapter(context, new LevelRecycleViewAdapter.ICustomItemClickListener() {
            @Override
            public void onLevelItemClick(View view,LevelAmountInfo levelAmountInfo) {
                if(levelAmountInfo == null)
                {
                    YWPayLogger.logError("BalanceItemCard" , "onLevelItemClick levelAmountInfo is null!");
                    return;
                }
                // Message code 9 carries the chosen LevelAmountInfo and code 8 signals a footer
                // click, so the Handler's owner must handle both codes.
                Message message = new Message();
                message.what = 9;
                message.obj = levelAmountInfo;

                getHandler().sendMessage(message);
            }

            @Override
            public void onCustomItemClick(View view) {
                getHandler().sendEmptyMessage(8);
            }
        });
        recyclerView.setAdapter(levelAdapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context,2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: with five items the footer spans both columns, while with four items it
                // takes a single column like any level.
                if(levelAdapter.getItemViewType(position) == 2 && levelAdapter.getItemCount() % 2 == 1)
                {
                    return 2;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
    }
    private void onChannelClick(View view) {
        FragmentManager fragmentManager = YWContextUtil.findFragmentManager(context);
        // Without a fragment manager or any channel ids, no sheet is shown, but the click is still
        // tracked.
        if (fragmentManager == null || channelList == null || channelList.isEmpty()) {
            Logger.w("BalanceItemCard", "channelList is empty");
            EventTrackAgent.trackView(view);
            return;
        }
        ChannelSheet sheet = ChannelSheet.newInstance(channelList);
        sheet.show(fragmentManager, "channel_dialog");
        sheet.setCallback(new ChannelSheet.ChannelSelectCallBack() {

            @Override
            public void onChannelSelected(int channelId) {
                sheet.dismissAllowingStateLoss();
                selectChannel(channelId);
                // Rebuilds the levels for the newly selected channel from the result info cached
                // by the last successful bindData.
                List<PayItem> observantList = levelDataHandler.setData(levelDataHandler.getResultInfo());
                levelAdapter.setItems(observantList);
                levelAdapter.notifyDataSetChanged();
            }
        });
        EventTrackAgent.trackView(view);
    }

    /**
     * Ids 1, 2 and 4 each set their own icon and label; any other id returns early and leaves the
     * display, PayConfig and the data handler unchanged.
     */
    private void selectChannel(int channelId) {

        if (channelIcon == null || channelText == null) {
            YWPayLogger.logError("BalanceItemCard", "selectChannelIcon mChannelIcon == null || mChannelText == null");
            return;
        }
        int selectedChannelIcon = 0;
        String selectedChannelText = "";
        switch (channelId) {
                //支付宝
            case 1 :
                selectedChannelIcon = R.drawable.channel_zhifubao_icon;
                selectedChannelText = "支付宝";
                break;
                //微信支付
            case 2 :
                selectedChannelIcon = R.drawable.xx_ic_channel_wechat;
                selectedChannelText = "微信支付";
                break;
                //QQ
            case 4 :
                selectedChannelIcon = R.drawable.channel_qq_icon;
                selectedChannelText = "QQ钱包";
                break;
            default:
                return;
        }
        channelIcon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), selectedChannelIcon, null));
        channelText.setText(selectedChannelText);
        // Saving the id makes it the channel that later PayConfig reads return, including the
        // default in PayTransferInfo.
        PayConfig.setChannelId(channelId);
        levelDataHandler.setChannelId(channelId);
    }

    @Override
    public void bindData(String data) {
        // Resyncs the shared handler, whose channel may differ from the stored one, before
        // building the list.
        levelDataHandler.setChannelId(PayConfig.getChannelId());
        try {
            JSONObject jsonObject = new JSONObject(data);
            PayResultInfo resultInfo = new PayResultInfo(jsonObject);
            List<PayItem> observantList = levelDataHandler.setData(resultInfo);
            channelList = levelDataHandler.getChannelIdList();
            levelAdapter.setItems(observantList);
            levelAdapter.notifyDataSetChanged();
            // A JSON error jumps to the catch before this line, so the previous grid, channel list
            // and cached result info stay in place.
            levelDataHandler.setResultInfo(resultInfo);
        } catch (Exception exception) {
            YWPayLogger.logError("BalanceItemCard", "setData e: " + exception.toString());
        }
    }
}
