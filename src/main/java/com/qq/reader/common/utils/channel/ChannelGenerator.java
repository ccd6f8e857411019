/*
 * Works out the app's distribution channel string. A single lazily created instance first asks an
 * optional pluggable reader, then falls back to WalleChannelReader, and finally to a fixed
 * default, so callers always get a non-empty value.
 */
package com.qq.reader.common.utils.channel;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.qq.reader.common.utils.WalleChannelReader;
import com.qq.reader.component.logger.Logger;

public class ChannelGenerator {

    /**
     * Optional first source for the channel; when it is null or returns empty, getChannel falls
     * back to WalleChannelReader.
     */
    IChannelReader channelReader;

    private ChannelGenerator() {
    }

    /**
     * Holder is initialized on the first getInstance call, and JVM class initialization ensures
     * only one instance is created across threads.
     */
    private static class Holder {
        private static final ChannelGenerator instance = new ChannelGenerator();
    }

    public static ChannelGenerator getInstance() {
        return Holder.instance;
    }

    @NonNull
    public String getChannel(Context context) {
        String readChannel = null;
        if (channelReader != null) {
            readChannel = channelReader.readChannel(context);
        }
        if (TextUtils.isEmpty(readChannel)) {
            readChannel = WalleChannelReader.getChannel(context);
            Logger.i("ChannelGenerator", "getChannel from walle , channel is "  + readChannel, true);
        }
        // '00000' is used when both sources yield null or empty, which keeps the @NonNull promise.
        return TextUtils.isEmpty(readChannel) ? "00000" : readChannel;
    }
}
