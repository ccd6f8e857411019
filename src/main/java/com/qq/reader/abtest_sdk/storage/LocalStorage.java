/*
 * Key-value store opened by name; init comes before get and save.
 */
package com.qq.reader.abtest_sdk.storage;

import android.content.Context;

public interface LocalStorage<T> {

    boolean init(Context context, String name);

    T get(String key, T defaultValue);

    boolean save(String key, T value);

}
