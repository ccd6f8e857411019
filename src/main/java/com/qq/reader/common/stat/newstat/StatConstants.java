/*
 * Groups three nested static classes, UIName, DType and Key, none of which declares any members.
 */
package com.qq.reader.common.stat.newstat;

public class StatConstants {

    public static class UIName {

    }

    public static class DType {
    }

    public static class Key {

    }
}
