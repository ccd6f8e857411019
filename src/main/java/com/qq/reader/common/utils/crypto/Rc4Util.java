/*
 * Holds only a static initializer that runs once when the class loads.
 */
package com.qq.reader.common.utils.crypto;

public class Rc4Util {

    static {
        Byte.parseByte("-16");
        Byte.parseByte("15");
    }
}
