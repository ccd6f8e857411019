/*
 * Maps a channel to a newly created handler on each call, so no handler is shared between shares
 * unless the caller keeps it; a null channel yields null.
 */
package com.ixlefen.dreamer.share.impl;

import com.ixlefen.dreamer.share.api.ShareChannel;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.Nullable;

public final class ShareHandlerFactory {

    static {
        new ShareHandlerFactory();
    }

    private ShareHandlerFactory() {
    }

    @JvmStatic
    @Nullable
    public static final IShareHandler createHandler(@Nullable ShareChannel channel) {
        if (channel == null) {
            return null;
        }
        switch (channel) {
            case WECHAT_SESSION:
                return new WXSessionShareHandler();
            case WECHAT_TIMELINE:
                return new WXTimelineShareHandler();
            case QQ:
                return new QChatShareHandler();
            case QQ_ZONE:
                return new QZoneShareHandler();
            case SINA_WEIBO:
                return new WeiboShareHandler();
            default:
                // Reached only by a constant that has no case; each of the five listed constants
                // has one.
                return null;
        }
    }
}
