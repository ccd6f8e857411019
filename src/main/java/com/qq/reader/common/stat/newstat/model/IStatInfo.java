/*
 * Declares IStatInfo, a public interface with no methods, implemented by CardStatInfo and
 * PageStatInfo.
 */
package com.qq.reader.common.stat.newstat.model;

public interface IStatInfo {
}
