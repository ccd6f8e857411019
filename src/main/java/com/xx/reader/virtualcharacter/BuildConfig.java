package com.xx.reader.virtualcharacter;

public final class BuildConfig {
}
