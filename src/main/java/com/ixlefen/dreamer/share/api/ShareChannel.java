/*
 * Lists the five share targets, each pairing a display label with the drawable resource id of its
 * icon; the handler factory maps each constant to its own handler class.
 */
package com.ixlefen.dreamer.share.api;

import com.ixlefen.reader.share.server.api.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ShareChannel {
    WECHAT_SESSION("微信好友", R.drawable.share_channel_wx_session),
    WECHAT_TIMELINE("朋友圈", R.drawable.share_channel_wx_timeline),
    QQ("QQ好友", R.drawable.share_channel_qq),
    QQ_ZONE("QQ空间", R.drawable.share_channel_qzone),
    SINA_WEIBO("新浪微博", R.drawable.share_channel_weibo);

    private final int iconRes;

    @NotNull
    private final String value;

    ShareChannel(String value, int iconRes) {
        this.value = value;
        this.iconRes = iconRes;
    }

    public final int getIconRes() {
        return iconRes;
    }

    @NotNull
    public final String getValue() {
        return value;
    }

    @NotNull
    public static EnumEntries<ShareChannel> getEntries() {
        return $ENTRIES;
    }

    /**
     * Built once from values(), so the entries follow declaration order.
     */
    @NotNull
    private static final EnumEntries<ShareChannel> $ENTRIES = EnumEntriesKt.enumEntries(values());
}
