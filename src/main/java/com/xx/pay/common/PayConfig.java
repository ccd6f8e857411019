/*
 * Static accessors that read and write the selected channel id in the YW_PAY_SETTING store
 * provided by KVStorage.
 */
package com.xx.pay.common;

import com.ixlefen.component.kvstorage.KVStorage;

public class PayConfig extends KVStorage {

    /**
     * 获取当前的渠道ID
     * @return 当前渠道ID
     */
    public static int getChannelId()
    {
        // Falls back to channel 2 when no id has been saved.
        return getPreferences("YW_PAY_SETTING", 4).getInt("channel_id", 2);
    }

    /**
     * 设置当前的渠道ID
     * @param channelId 当前渠道ID
     */
    public static void setChannelId(int channelId)
    {
        applyEditor(getEditor("YW_PAY_SETTING", 4).putInt("channel_id", channelId));
    }
}
