/*
 * Returns the processor count the JVM reports, read again on every call.
 */
package com.ixlefen.component.task;

public class RuntimeCompat {

    public static int availableProcessors() {
        return Runtime.getRuntime().availableProcessors();
    }
}
