package com.ixlefen.dreamer.feed;

public final class BuildConfig {
}
