package com.qq.reader.statistics.outputter;

public final class BuildConfig {
}
