/*
 * Receives the outcome of choosing a Choice: an edit of its words, success with the Choice, or an
 * error code and message.
 */
package com.tencent.qcloud.tuikit.tuichat.interfaces.dreamer;

import com.xx.reader.virtualcharacter.bean.Choice;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IInspirationSelectCallback {

    /**
     * 编辑文字
     */
    void onEditWord(@NotNull Choice choice);

    void onSuccess(@NotNull Choice choice);

    void onError(int errorCode, @Nullable String errorMsg);
}
