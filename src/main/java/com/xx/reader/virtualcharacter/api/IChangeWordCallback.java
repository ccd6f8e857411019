/*
 * Reports how a change-word request ended: success, or failure with a code and a non-null message.
 */
package com.xx.reader.virtualcharacter.api;

import org.jetbrains.annotations.NotNull;

public interface IChangeWordCallback {
    void onFailed(int errorCode, @NotNull String errorMsg);

    void onSuccess();
}
