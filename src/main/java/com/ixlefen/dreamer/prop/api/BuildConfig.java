package com.ixlefen.dreamer.prop.api;

public final class BuildConfig {
}
