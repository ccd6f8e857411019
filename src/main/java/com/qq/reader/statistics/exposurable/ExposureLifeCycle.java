/*
 * Marker interface with no methods; ExposureInfo implements it.
 */
package com.qq.reader.statistics.exposurable;

public interface ExposureLifeCycle {
}
