package com.qq.reader.login.client.api;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
