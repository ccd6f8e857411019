/*
 * Serializable holder for one nullable Preview, read and written through a plain getter and
 * setter. A null preview is stored and returned as is.
 */
package com.ixlefen.dreamer.propimpl.model;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

public final class Bubble implements Serializable {
    @Nullable
    private Preview preview;

    @Nullable
    public final Preview getPreview() {
        return this.preview;
    }

    public final void setPreview(@Nullable Preview preview) {
        this.preview = preview;
    }
}
