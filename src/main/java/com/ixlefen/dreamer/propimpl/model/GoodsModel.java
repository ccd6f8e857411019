/*
 * Serializable model of one goods entry. It has nullable price values, an id, a type, a title and
 * two flags, each exposed through a plain getter and setter with no checks.
 */
package com.ixlefen.dreamer.propimpl.model;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

public final class GoodsModel implements Serializable {
    /**
     * Independent of price: neither value is derived from the other here, and either may be null.
     */
    @Nullable
    private Integer discountPrice;
    /**
     * A Long, unlike the Integer prices and type, so ids beyond the int range fit. Unboxing a null
     * still throws NullPointerException.
     */
    @Nullable
    private Long goodsId;
    @Nullable
    private Integer goodsType;
    /**
     * Its accessors are isSelect and setSelect rather than names matching the field. The value is
     * a Boolean that can be null, not a plain true or false.
     */
    @Nullable
    private Boolean isSelect;
    @Nullable
    private Integer price;
    @Nullable
    private Boolean recMark;
    @Nullable
    private String title;

    @Nullable
    public final Integer getDiscountPrice() {
        return this.discountPrice;
    }

    @Nullable
    public final Long getGoodsId() {
        return this.goodsId;
    }

    @Nullable
    public final Integer getGoodsType() {
        return this.goodsType;
    }

    @Nullable
    public final Integer getPrice() {
        return this.price;
    }

    @Nullable
    public final Boolean getRecMark() {
        return this.recMark;
    }

    @Nullable
    public final String getTitle() {
        return this.title;
    }

    @Nullable
    public final Boolean isSelect() {
        return this.isSelect;
    }

    public final void setDiscountPrice(@Nullable Integer discountPrice) {
        this.discountPrice = discountPrice;
    }

    public final void setGoodsId(@Nullable Long goodsId) {
        this.goodsId = goodsId;
    }

    public final void setGoodsType(@Nullable Integer goodsType) {
        this.goodsType = goodsType;
    }

    public final void setPrice(@Nullable Integer price) {
        this.price = price;
    }

    public final void setRecMark(@Nullable Boolean recMark) {
        this.recMark = recMark;
    }

    public final void setSelect(@Nullable Boolean isSelect) {
        this.isSelect = isSelect;
    }

    public final void setTitle(@Nullable String title) {
        this.title = title;
    }
}
