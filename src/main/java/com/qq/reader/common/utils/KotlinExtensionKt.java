package com.qq.reader.common.utils;

/**
 * Declares the public final class KotlinExtensionKt, which has no fields or methods.
 */
public final class KotlinExtensionKt {
}
