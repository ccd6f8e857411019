package com.qq.reader.statistics;

public final class BuildConfig {
}
