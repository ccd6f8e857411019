/*
 * Delivers the result of getMemoryDetail: a possibly null MemoryDetailBean on success, or an error
 * code with a nullable message.
 */
package com.xx.reader.virtualcharacter.api;

import com.xx.reader.virtualcharacter.bean.MemoryDetailBean;

import org.jetbrains.annotations.Nullable;

public interface IMemoryDetailCallback {
    void onSuccess(@Nullable final MemoryDetailBean data);

    void onError(int errorCode, @Nullable final String errorMsg);
}
