package com.ixlefen.reader.zebra;

public final class BuildConfig {
}
