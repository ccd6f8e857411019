/*
 * Process-wide holder of the last received PayResultInfo and a selected channel ID, used to look
 * up channels and amount options. Callers set the channel ID with setChannelId before setData,
 * because setData searches the stored result's channels for that ID and turns its amount options
 * into list rows. getAmountItem and getChannelIdList read the same stored result, so they return
 * nothing useful until setData or setResultInfo has stored one. Every channel lookup goes through
 * findChannelItem, which skips null entries and returns the first match.
 */
package com.xx.pay.model;

import android.text.TextUtils;

import com.xx.pay.debug.YWPayLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PayLevelDataHandler {
    /**
     * Created lazily by getInstance and shared by every caller of it.
     */
    private static PayLevelDataHandler instance;
    /**
     * Stays 0 until setChannelId is called; setData reads it to pick the current channel.
     */
    private int channelId;

    /**
     * Set by setData to the matched channel, or to null when none matches; each row that setData
     * builds refers to it.
     */
    private PayChannelItemWithTag curChannelItem;
    private PayResultInfo resultInfo;

    /**
     * Returns the first non-null channel whose ID equals channelId. Returns null when none matches or when
     * the list is null or empty.
     */
    private PayChannelItemWithTag findChannelItem(ArrayList<PayChannelItemWithTag> channels, int channelId) {
        if (channels == null || channels.isEmpty()) {
            YWPayLogger.logError("PayLevelDataHandler", "getCurChannelItem payChannelItems is null!");
            return null;
        }
        Iterator channelIterator = channels.iterator();
        while (true) {
            if (!channelIterator.hasNext()) {
                return null;
            }
            PayChannelItemWithTag payChannelItemWithTag = (PayChannelItemWithTag) channelIterator.next();
            if (payChannelItemWithTag != null && payChannelItemWithTag.getID() == channelId) {
                return payChannelItemWithTag;
            }
        }
    }

    public static PayLevelDataHandler getInstance() {
        // Locking on the class keeps two first callers from each creating their own instance.
        synchronized (PayLevelDataHandler.class) {
            if (instance == null) {
                instance = new PayLevelDataHandler();
            }
        }
        return instance;
    }

    /**
     * Finds the amount option of channel channelId whose amount text parses to exactly amount. Because the
     * parsed float is compared, "6" and "6.0" both match 6f. A non-numeric amount text throws
     * NumberFormatException, which is not caught here.
     */
    public PayAmountWithTagItem getAmountItem(int channelId, float amount) {
        PayResultInfo payResultInfo = this.resultInfo;
        if (payResultInfo == null) {
            YWPayLogger.logError("PayLevelDataHandler", "getAmountItem mPayResultInfo is null!");
            return null;
        } else if (amount <= 0.0f) {
            YWPayLogger.logError("PayLevelDataHandler", "getAmountItem amount <= 0");
            return null;
        } else {
            PayChannelItemWithTag findChannelItem = findChannelItem(payResultInfo.getChannels(), channelId);
            if (findChannelItem == null) {
                YWPayLogger.logError("PayLevelDataHandler", "getAmountItem payChannelItem is null");
                return null;
            }
            ArrayList<PayAmountWithTagItem> payAmountWithTagItemArrayList = findChannelItem.getPayAmountWithTagItemArrayList();
            if (payAmountWithTagItemArrayList == null || payAmountWithTagItemArrayList.isEmpty()) {
                YWPayLogger.logError("PayLevelDataHandler", "getAmountItem payAmountWithTagItems is null");
                return null;
            }
            for (PayAmountWithTagItem payAmountWithTagItem : payAmountWithTagItemArrayList) {
                if (payAmountWithTagItem != null && !TextUtils.isEmpty(payAmountWithTagItem.getAmount()) && amount == Float.parseFloat(payAmountWithTagItem.getAmount())) {
                    return payAmountWithTagItem;
                }
            }
            return null;
        }
    }

    /**
     * Collects the IDs of non-null channels in list order. Every path returns a list, which is
     * empty when no result or channel list is stored.
     */
    public List<Integer> getChannelIdList() {
        ArrayList arrayList = new ArrayList();
        PayResultInfo payResultInfo = this.resultInfo;
        if (payResultInfo == null) {
            YWPayLogger.logError("PayLevelDataHandler", "getChannelIdList mPayResultInfo is null");
            return arrayList;
        }
        ArrayList<PayChannelItemWithTag> channels = payResultInfo.getChannels();
        if (channels == null) {
            YWPayLogger.logError("PayLevelDataHandler", "getChannelIdList payChannelItems is null");
            return arrayList;
        }
        for (PayChannelItemWithTag payChannelItemWithTag : channels) {
            if (payChannelItemWithTag != null) {
                arrayList.add(Integer.valueOf(payChannelItemWithTag.getID()));
            }
        }
        return arrayList;
    }

    public int getChannelId() {
        return this.channelId;
    }

    public PayResultInfo getResultInfo() {
        return this.resultInfo;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    /**
     * Stores the result, then builds one row for each non-null amount option of the channel
     * matching channelId, followed by a footer row. For example, a channel with three amount
     * options yields four rows, and the last one has isFooter true. If the channel is not found or
     * has no amount options, the returned list is empty and has no footer.
     */
    public List<PayItem> setData(PayResultInfo payResultInfo){
        ArrayList<PayItem> arrayList = new ArrayList();
        // The result is stored before the lookup, so it remains available to the other methods
        // even when this method returns an empty list.
        this.resultInfo = payResultInfo;
        PayChannelItemWithTag findChannelItem = findChannelItem(this.resultInfo.getChannels(), this.channelId);
        this.curChannelItem = findChannelItem;
        if (findChannelItem == null) {
            YWPayLogger.logError("PayLevelDataHandler", "setData mCurPayChannelItem is not find!");
            return arrayList;
        }
        ArrayList<PayAmountWithTagItem> payAmountWithTagItemArrayList = findChannelItem.getPayAmountWithTagItemArrayList();
        if (payAmountWithTagItemArrayList == null || payAmountWithTagItemArrayList.isEmpty()) {
            YWPayLogger.logError("PayLevelDataHandler", "setData payAmountWithTagItems is null");
            return arrayList;
        }
        for (PayAmountWithTagItem payAmountWithTagItem : payAmountWithTagItemArrayList) {
            if (payAmountWithTagItem == null) {
                continue;
            }
            PayItem payItem =  new PayItem(0);
            payItem.setAmountItem(payAmountWithTagItem);
            payItem.setChannelItem(this.curChannelItem);
            arrayList.add(payItem);
        }
        arrayList.add(new PayItem(1));
        return arrayList;
    }

    /**
     * Stores the result without updating curChannelItem, unlike setData.
     */
    public void setResultInfo(PayResultInfo payResultInfo) {
        this.resultInfo = payResultInfo;
    }
}
