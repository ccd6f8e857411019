/*
 * Singleton store for one long value, the newest feed timestamp, kept in the "feed_config"
 * preferences file through KVStorage's shared preference getter and editor helper.
 */
package com.ixlefen.dreamer.feed.impl;

import android.content.SharedPreferences;

import com.ixlefen.component.kvstorage.KVStorage;

import org.jetbrains.annotations.NotNull;

public final class FeedLocalConfig extends KVStorage {

    @NotNull
    public static final FeedLocalConfig INSTANCE = new FeedLocalConfig();

    private FeedLocalConfig() {
    }

    public final long getNewestFeedTimestamp() {
        SharedPreferences preferences = KVStorage.getPreferences("feed_config");
        // Returns 0 when nothing has been saved yet, so a zero timestamp means no feed has been
        // recorded.
        return preferences.getLong("key_newest_feed_timestamp", 0L);
    }

    public final void setNewestFeedTimestamp(long timestamp) {
        SharedPreferences.Editor editor = KVStorage.getEditor("feed_config");
        KVStorage.applyEditor(editor.putLong("key_newest_feed_timestamp", timestamp));
    }
}
