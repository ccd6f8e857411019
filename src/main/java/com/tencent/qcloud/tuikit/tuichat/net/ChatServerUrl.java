/*
 * Holds chat-related endpoint URLs, each formed by appending a fixed path to ServerUrl.serverUrl.
 * The values are fixed when the class is initialized. Each static constant also has an instance
 * getter on the singleton that returns the same string.
 */
package com.tencent.qcloud.tuikit.tuichat.net;

import com.xx.reader.appconfig.ServerUrl;

import org.jetbrains.annotations.NotNull;

public final class ChatServerUrl {
    /**
     * The constructor is private, so this is the only instance; it exists so callers can reach the
     * constants through getters.
     */
    @NotNull
    public static final ChatServerUrl INSTANCE = new ChatServerUrl();

    private ChatServerUrl() {
    }

    /**
     * The prefix is read once, when the class is initialized, so a later change to
     * ServerUrl.serverUrl does not reach any of these constants.
     */
    @NotNull
    public static final String CHAT_BG_LIST = ServerUrl.serverUrl + "xxsy/im/characterChat/listBackground";

    @NotNull
    public final String getCHAT_BG_LIST() {
        return CHAT_BG_LIST;
    }

    @NotNull
    public static final String CHAT_SET_BG = ServerUrl.serverUrl + "xxsy/im/characterChat/setBackground";

    @NotNull
    public final String getCHAT_SET_BG() {
        return CHAT_SET_BG;
    }

    @NotNull
    public static final String CHAT_CLOSE_SKY_EGG = ServerUrl.serverUrl + "xxsy/im/characterChat/closeEgg";

    @NotNull
    public final String getCHAT_CLOSE_SKY_EGG() {
        return CHAT_CLOSE_SKY_EGG;
    }

    @NotNull
    public static final String CHAT_SET_DREAMER_GREETING_STATUS = ServerUrl.serverUrl + "xxsy/im/business/switch/activeSend";

    @NotNull
    public final String getCHAT_SET_DREAMER_GREETING_STATUS() {
        return CHAT_SET_DREAMER_GREETING_STATUS;
    }

    @NotNull
    public static final String CHAT_SET_STORY_UPDATE_STATUS = ServerUrl.serverUrl + "xxsy/im/characterChat/switch/pushStoryUpdate";

    @NotNull
    public final String getCHAT_SET_STORY_UPDATE_STATUS() {
        return CHAT_SET_STORY_UPDATE_STATUS;
    }

    @NotNull
    public static final String CHAT_GET_CHOICES = ServerUrl.serverUrl + "xxsy/im/characterChat/groupChat/change/audit";

    @NotNull
    public final String getCHAT_GET_CHOICES() {
        return CHAT_GET_CHOICES;
    }

    /**
     * Unlike the other paths, this one sits under im/character rather than under xxsy/im.
     */
    @NotNull
    public static final String CHAT_CHECK_HAS_HISTORY = ServerUrl.serverUrl + "im/character/story/hasHistory";

    @NotNull
    public final String getCHAT_CHECK_HAS_HISTORY() {
        return CHAT_CHECK_HAS_HISTORY;
    }
}
