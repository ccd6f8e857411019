/*
 * Mutable serializable holder for a nullable count and a nullable list of GoodModel entries; the
 * count is not checked against the list, and both stay null until set.
 */
package com.xx.reader.api.bean;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class ProductModel implements Serializable {
    @Nullable
    private Integer count;
    @Nullable
    private List<GoodModel> goods;

    @Nullable
    public final Integer getCount() {
        return this.count;
    }

    @Nullable
    public final List<GoodModel> getGoods() {
        return this.goods;
    }

    public final void setCount(@Nullable Integer count) {
        this.count = count;
    }

    public final void setGoods(@Nullable List<GoodModel> goods) {
        this.goods = goods;
    }
}
