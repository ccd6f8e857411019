package com.ixlefen.dreamer.web;

public final class BuildConfig {
}
