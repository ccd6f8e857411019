package com.ixlefen.dreamer.imconversation;

public final class BuildConfig {
}
