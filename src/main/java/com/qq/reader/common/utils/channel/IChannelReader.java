/*
 * Lets a caller supply the channel for a context, with null meaning none was found.
 */
package com.qq.reader.common.utils.channel;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface IChannelReader {
    @Nullable
    String readChannel(@NonNull Context context);
}
