package com.xx.reader.theme;

public final class BuildConfig {
}
