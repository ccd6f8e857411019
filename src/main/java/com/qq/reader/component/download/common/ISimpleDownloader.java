/*
 * Interface with no methods, so implementing classes need define nothing to satisfy it.
 */
package com.qq.reader.component.download.common;

public interface ISimpleDownloader {
}
