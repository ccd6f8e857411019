package com.xx.reader.base;

public final class BuildConfig {
}
