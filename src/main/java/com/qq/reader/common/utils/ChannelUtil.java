/*
 * Looks up the device channel id in three steps: a static field, then GlobalConfig's stored id,
 * then ChannelGenerator. A generated id is written back to GlobalConfig.
 */
package com.qq.reader.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.qq.reader.common.utils.channel.ChannelGenerator;
import com.ixlefen.dreamer.common.config.GlobalConfig;

/**
 * 获取渠道号的辅助类,缓存结果避免重复读取.
 */
public class ChannelUtil {
	private static String cachedChannel;

	/**
	 * Synchronized on the class, so concurrent first calls cannot both run the generator.
	 */
	public synchronized static String getChannel(Context context) {
        // An empty cached value counts as missing, so an empty result is looked up again on every
        // call.
        if (!TextUtils.isEmpty(cachedChannel) ){
            return cachedChannel;
        }

		GlobalConfig config = GlobalConfig.INSTANCE;
		String channel = config.getDeviceChannelId();
        if (!TextUtils.isEmpty(channel)) {
            cachedChannel = channel;
			return channel;
		}
        cachedChannel = ChannelGenerator.getInstance().getChannel(context);
        config.setDeviceChannelId(cachedChannel);
		return cachedChannel;
    }
}
