package com.qq.reader.encrypt;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
