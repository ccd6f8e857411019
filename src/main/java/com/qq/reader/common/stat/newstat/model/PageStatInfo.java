/*
 * Declares PageStatInfo as an implementation of IStatInfo that adds no fields or methods.
 */
package com.qq.reader.common.stat.newstat.model;

public class PageStatInfo implements IStatInfo{
}
