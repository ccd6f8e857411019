/*
 * Holds only a nested generic Consumer interface that declares no methods.
 */
package com.qq.reader.common.utils.array;

public class Iterators {

    public interface Consumer<T> {
    }
}
