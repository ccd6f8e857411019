/*
 * Runtime-retained marker annotation; with no @Target it fits any declaration.
 */
package com.qq.reader.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ReplaceReturn {
}
