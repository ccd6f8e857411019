package com.ixlefen.dreamer;

public final class BuildConfig {
    public static final Integer versionCode = 66;
}
