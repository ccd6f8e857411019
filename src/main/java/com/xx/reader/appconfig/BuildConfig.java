package com.xx.reader.appconfig;

public final class BuildConfig {
}
