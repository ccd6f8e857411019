package com.ixlefen.dreamer.cos.impl;

public final class BuildConfig {
}
