package com.ixlefen.dreamer.widget;

public final class BuildConfig {

}
