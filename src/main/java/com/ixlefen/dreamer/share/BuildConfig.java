package com.ixlefen.dreamer.share;

public final class BuildConfig {
}
