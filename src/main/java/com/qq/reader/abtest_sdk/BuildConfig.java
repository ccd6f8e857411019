package com.qq.reader.abtest_sdk;

public final class BuildConfig {
}
