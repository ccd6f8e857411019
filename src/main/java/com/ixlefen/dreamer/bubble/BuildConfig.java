package com.ixlefen.dreamer.bubble;

public final class BuildConfig {
}
