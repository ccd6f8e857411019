package com.qq.reader.statistics.selector;

public final class BuildConfig {
}
