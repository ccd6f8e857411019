package com.xx.reader.api;

public final class BuildConfig {
}
