package com.ixlefen.dreamer.web.api;

public final class BuildConfig {
}
