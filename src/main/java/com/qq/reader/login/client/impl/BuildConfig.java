package com.qq.reader.login.client.impl;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
