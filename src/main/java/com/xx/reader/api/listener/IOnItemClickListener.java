/*
 * Receives the clicked item, which may be null.
 */
package com.xx.reader.api.listener;

import org.jetbrains.annotations.Nullable;

public interface IOnItemClickListener<T> {
    void onItemClick(@Nullable T t);
}
