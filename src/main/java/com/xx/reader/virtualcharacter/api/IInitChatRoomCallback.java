/*
 * Receives the result of initializing a chat room: a possibly null room bean on success, or an
 * error code with an optional message.
 */
package com.xx.reader.virtualcharacter.api;

import com.xx.reader.virtualcharacter.bean.XxChatRoomBean;

import org.jetbrains.annotations.Nullable;

public interface IInitChatRoomCallback {
    void onError(int errorCode, @Nullable String errorMsg);

    void onSuccess(@Nullable XxChatRoomBean chatRoom);
}
