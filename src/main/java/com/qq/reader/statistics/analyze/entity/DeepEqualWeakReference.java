/*
 * Weak reference whose equality and hash come from a stored int, not from the referent: two
 * instances are equal when their hash values match, and toString shows the referent while it is
 * still reachable.
 */
package com.qq.reader.statistics.analyze.entity;

import java.lang.ref.WeakReference;

public class DeepEqualWeakReference<T> extends WeakReference<T> {
    private int hashValue;

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DeepEqualWeakReference) {
            return obj.hashCode() == this.hashCode();
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return hashValue;
    }

    @Override
    public String toString() {
        return get() == null ? super.toString() : get().toString();
    }

    protected DeepEqualWeakReference() {
        super(null);
    }
}
