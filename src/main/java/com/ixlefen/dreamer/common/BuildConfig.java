package com.ixlefen.dreamer.common;

public final class BuildConfig {
}
