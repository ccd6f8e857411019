package com.ixlefen.dreamer.feed.api;

public final class BuildConfig {
}
