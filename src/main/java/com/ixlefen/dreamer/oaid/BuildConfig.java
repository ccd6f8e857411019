package com.ixlefen.dreamer.oaid;

public final class BuildConfig {
}
