package com.ixlefen.dreamer.ugc.api;

public final class BuildConfig {
}
