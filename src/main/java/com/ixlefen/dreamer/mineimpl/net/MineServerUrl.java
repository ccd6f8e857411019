/*
 * Single shared holder for the medal-list URL, built once when the class loads by appending a
 * fixed path to the server base URL.
 */
package com.ixlefen.dreamer.mineimpl.net;

import com.xx.reader.appconfig.ServerUrl;

import org.jetbrains.annotations.NotNull;

public final class MineServerUrl {
    @NotNull
    public static final MineServerUrl INSTANCE = new MineServerUrl();

    @NotNull
    private static final String medalAllUrl;

    static {
        medalAllUrl = ServerUrl.serverUrl + "user/im/medal/all";
    }

    private MineServerUrl() {

    }

    @NotNull
    public final String getMedalAllUrl() {
        return medalAllUrl;
    }

}
