package com.xx.reader.virtualcharacter.ui.group;

import com.xx.reader.virtualcharacter.ui.data.ChatItem;

import org.jetbrains.annotations.NotNull;

/**
 * 最近聊天单击事件
 */
public interface OnRecentChatClickListener {
    /**
     * 最近聊天单击事件
     */
    void onChatItemClick(@NotNull ChatItem chat);
}
