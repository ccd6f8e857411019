// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: one StringBuilder per thread.
package com.tencent.qmethod.pandoraex.core;

public class StringBuilderThreadLocal extends ThreadLocal<StringBuilder> {
    private final int capacity;

    public StringBuilderThreadLocal(int capacity) {
        this.capacity = capacity;
    }

    @Override
    protected StringBuilder initialValue() {
        return new StringBuilder(capacity);
    }
}
