package com.xx.reader.virtualcharacter.api;

public final class BuildConfig {
}
