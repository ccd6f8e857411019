/*
 * Wraps the list of notification messages; the getter returns the stored list itself, so changes
 * made through it show up here.
 */
package com.ixlefen.dreamer.mineimpl.mine.model;

import com.xx.reader.api.IgnoreProguard;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class Data extends IgnoreProguard {

    @Nullable
    private List<NotificationMsg> messageList;

    @Nullable
    public final List<NotificationMsg> getMessageList() {
        return messageList;
    }
}
