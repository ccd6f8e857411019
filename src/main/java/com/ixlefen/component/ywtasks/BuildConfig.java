package com.ixlefen.component.ywtasks;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
