package com.ixlefen.reader.share.server.api;

public final class BuildConfig {
}
