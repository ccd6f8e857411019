package com.qq.reader.component.offlinewebview;

/**
 * Names the offline pack module in its log tag.
 */
public class YOPM {
}
