package com.ixlefen.dreamer.propimpl;

public final class BuildConfig {
}
