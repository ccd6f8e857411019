/*
 * Singleton exposing two endpoint strings built once, in the static initializer, by appending
 * fixed paths to ServerUrl.serverUrl.
 */
package com.ixlefen.dreamer.iminit.net;

import com.xx.reader.appconfig.ServerUrl;

import org.jetbrains.annotations.NotNull;

public final class ConversationServerUrl {
    @NotNull
    public static final ConversationServerUrl instance = new ConversationServerUrl();
    @NotNull
    private static final String createGroupLimitUrl;
    @NotNull
    private static final String imSdkInfoUrl;

    static {
        // The base is read when this class is first initialized, so a later change to
        // ServerUrl.serverUrl does not alter either stored URL.
        imSdkInfoUrl = ServerUrl.serverUrl + "xxsy/im/characterChat/getIMSdkInfo";
        createGroupLimitUrl = ServerUrl.serverUrl + "xxsy/im/characterChat/group/createRoom/limit";
    }

    private ConversationServerUrl() {
    }

    @NotNull
    public final String getCreateGroupLimitUrl() {
        return createGroupLimitUrl;
    }

    @NotNull
    public final String getImSdkInfoUrl() {
        return imSdkInfoUrl;
    }
}
