/*
 * Marker interface for part view models; it declares no methods.
 */
package com.qq.reader.pageframe.part;

public interface IPartViewModel {
}
