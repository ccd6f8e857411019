package com.ixlefen.component.imageloader;

public final class BuildConfig {
}
