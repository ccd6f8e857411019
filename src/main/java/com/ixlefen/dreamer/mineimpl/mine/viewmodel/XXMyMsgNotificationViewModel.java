/*
 * Loads the system-notification list ten entries per page. loadData reads the load signal from the
 * bundle, moves the inherited page index and builds the request URL. buildItems then turns each
 * message in the response into one list item, in response order.
 */
package com.ixlefen.dreamer.mineimpl.mine.viewmodel;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.reader.pageframe.define.LoadSignal;
import com.xx.reader.appconfig.ServerUrl;
import com.ixlefen.dreamer.mineimpl.mine.model.NotificationBean;
import com.ixlefen.dreamer.mineimpl.mine.model.NotificationMsg;
import com.ixlefen.dreamer.mineimpl.mine.ui.view.XXMyMsgNotificationViewItem;
import com.ixlefen.reader.zebra.BaseViewBindItem;
import com.ixlefen.reader.zebra.Zebra;
import com.ixlefen.reader.zebra.ZebraLiveData;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 系统通知
 */
public class XXMyMsgNotificationViewModel extends XXBaseMyMsgViewModel {
    /**
     * Starts at false rather than empty, so an observer receives an initial value.
     */
    private final MutableLiveData<Boolean> deleteResultLive = new MutableLiveData<>(false);


    private List<BaseViewBindItem<?, ? extends RecyclerView.ViewHolder>> buildItems(NotificationBean notificationList) {
        List<BaseViewBindItem<?, ? extends RecyclerView.ViewHolder>> items = new ArrayList<>();
        // A response with no data or no message list yields an empty item list instead of failing.
        if(notificationList.getData() != null && notificationList.getData().getMessageList() != null){
            for (NotificationMsg notificationMsg : notificationList.getData().getMessageList()) {
                XXMyMsgNotificationViewItem item = new XXMyMsgNotificationViewItem(notificationMsg);
                items.add(item);
            }
        }

        return items;
    }

    @Override
    public ZebraLiveData loadData(@NonNull Bundle bundle) {
        // Signal 2 advances to the next page, 0 or 1 resets to page 1, and any other signal leaves
        // pageIndex as it was. Example: a reset followed by two load-mores requests pages 1, 2 and
        // then 3.
        int signal = LoadSignal.getSignal(bundle);
        // 2：加载下一页；0、1：从第一页重新加载
        if (signal == 2) {
            pageIndex++;
        } else if (signal == 0 || signal == 1){
            pageIndex = 1;
        }
        // The page size is fixed at 10, and the page parameter is appended straight after
        // noticeUrl with no separator added here.
        return Zebra.with(NotificationBean.class)
                .url(ServerUrl.MsgCenter.noticeUrl+ "page=" + pageIndex + "&pageSize=10")
                .map(data -> buildItems(data))
                .load(signal);
    }
}
