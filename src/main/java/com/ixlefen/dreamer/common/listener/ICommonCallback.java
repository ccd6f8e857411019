/*
 * Callback pair: onSuccess carries no data, and onError carries an int status and a nullable
 * message.
 */
package com.ixlefen.dreamer.common.listener;

import org.jetbrains.annotations.Nullable;

public interface ICommonCallback {

    void onSuccess();

    void onError(int status, @Nullable String message);
}
