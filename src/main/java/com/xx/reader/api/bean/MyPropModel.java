/*
 * Mutable serializable holder for a nullable count and a nullable list of PropModel entries;
 * nothing ties the count to the list size, and both stay null until their setters run.
 */
package com.xx.reader.api.bean;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class MyPropModel implements Serializable {
    @Nullable
    private Integer count;
    @Nullable
    private List<PropModel> props;

    @Nullable
    public final Integer getCount() {
        return this.count;
    }

    @Nullable
    public final List<PropModel> getProps() {
        return this.props;
    }

    public final void setCount(@Nullable Integer count) {
        this.count = count;
    }

    public final void setProps(@Nullable List<PropModel> props) {
        this.props = props;
    }
}
