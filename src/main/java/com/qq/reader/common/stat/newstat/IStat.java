/*
 * Declares IStat, a public interface in the newstat package that has no methods.
 */
package com.qq.reader.common.stat.newstat;

public interface IStat {
}
