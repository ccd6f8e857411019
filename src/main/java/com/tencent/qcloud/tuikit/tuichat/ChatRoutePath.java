/*
 * Holds one route path string constant and a single INSTANCE built through the private
 * constructor.
 */
package com.tencent.qcloud.tuikit.tuichat;

import org.jetbrains.annotations.NotNull;

public final class ChatRoutePath {
    @NotNull
    public static final String SAVE_MEMORY_API  = "/tuichat/save_memory";

    @NotNull
    public static final ChatRoutePath INSTANCE = new ChatRoutePath();

    private ChatRoutePath() {
    }
}
