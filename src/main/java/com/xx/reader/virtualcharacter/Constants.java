/*
 * Has no members; only its own static initializer creates an instance, once at class load.
 */
package com.xx.reader.virtualcharacter;

public final class Constants {
    static {
        new Constants();
    }

    private Constants() {
    }
}
