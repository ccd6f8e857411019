/*
 * Holds a read-only map from channel ids "1" to "3" to their Chinese display names, built once in
 * the static initializer. The private constructor blocks outside instantiation.
 */
package com.xx.reader.launch;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;

public final class PrivatePushChannel {
    @NotNull
    private static final Map<String, String> channelNames;

    private PrivatePushChannel() {
    }

    static {
        new PrivatePushChannel();
        channelNames = MapsKt.mapOf(
        new Pair("1", "个人订阅"),
        new Pair("2", "到期提醒"),
        new Pair("3", "状态提示")
);

    }
}
