/*
 * Holds a single static readiness flag, false until something assigns it.
 */
package com.ixtatix.star.codey.state;

public class NativeState {
    public NativeState() {
    }

    public static boolean ready;
}
