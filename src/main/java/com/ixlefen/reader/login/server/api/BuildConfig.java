package com.ixlefen.reader.login.server.api;

public final class BuildConfig {
}
