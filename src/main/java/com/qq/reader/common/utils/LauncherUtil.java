package com.qq.reader.common.utils;

/**
 * Declares the public class LauncherUtil, which has no fields or methods.
 */
public class LauncherUtil {
}
