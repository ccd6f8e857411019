package com.qq.reader.statistics.utils.collections;

import java.util.WeakHashMap;

/**
 * Map whose keys (pages, views) are held weakly, so a cached entry goes away with its key.
 */
public class FixedWeakHashMap<K, V> extends WeakHashMap<K, V> {
}
