/*
 * One experiment config parsed by ABTest.parseConfigs; the constructor stores only the list of
 * case values.
 */
package com.qq.reader.abtest_sdk;

import java.util.List;

public final class ABConfig {

    public ABConfig(String key, String name, List<ABValue> values) {
        this.values = values;
    }

    public final List<ABValue> values;

    public static final class ABValue {

        public ABValue(String value, String desc) {
        }
    }
}
