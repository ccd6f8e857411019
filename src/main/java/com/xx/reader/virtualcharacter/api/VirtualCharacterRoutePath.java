/*
 * Has no members; only its own static initializer creates an instance, once at class load.
 */
package com.xx.reader.virtualcharacter.api;

public final class VirtualCharacterRoutePath {
    static {
        new VirtualCharacterRoutePath();
    }

    private VirtualCharacterRoutePath() {
    }
}
