/*
 * Callback pair: onSuccess receives a non-null IMUser, onFailed an int result code and nullable
 * message.
 */
package com.ixlefen.dreamer.iminit.inter;

import com.ixlefen.dreamer.iminit.bean.IMUserData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IMInitListener {
    void onSuccess(@NotNull IMUserData.IMUser data);

    void onFailed(int result, @Nullable String message);
}
