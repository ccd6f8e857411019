/*
 * Reports either possibly null data or an error code with a non-null message.
 */
package com.xx.reader.api.listener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CommonCallback<T> {
    void onSuccess(@Nullable T data);
    void onFailed(int errorCode, @NotNull String errorMsg);
}
