/*
 * Serializable holder for one goods entry, with plain getters and setters. It holds text fields
 * such as title, desc, logo and largeLogo, int fields price, discountPrice, skuNum and goodsType,
 * and a nested PreView.
 */
package com.xx.reader.api.bean;

import com.xx.reader.api.bean.bubble.PreView;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the fields, and changing them
 * breaks loading older serialized copies. Serialization also requires PreView to be Serializable
 * when preview is set.
 */
public final class GoodModel implements Serializable {
    @Nullable
    private String acqMethod;
    @Nullable
    private String desc;
    /**
     * Stored apart from price and never compared with it here. Both are ints that read 0 when
     * unset, so 0 cannot be told apart from missing.
     */
    private int discountPrice;
    @Nullable
    private String effectiveDesc;
    /**
     * Primitive int with no check on allowed values; any number is stored as given.
     */
    private int goodsType;
    /**
     * Held alongside logo as a separate string, and neither falls back to the other.
     */
    @Nullable
    private String largeLogo;
    @Nullable
    private String logo;
    @Nullable
    private String periodOfUse;
    @Nullable
    private PreView preview;
    private int price;
    /**
     * Reads 0 until set, and the setter also accepts negative values.
     */
    private int skuNum;
    @Nullable
    private String spuId;
    @Nullable
    private String title;

    @Nullable
    public final String getAcqMethod() {
        return this.acqMethod;
    }

    public final void setAcqMethod(@Nullable String acqMethod) {
        this.acqMethod = acqMethod;
    }

    @Nullable
    public final String getDesc() {
        return this.desc;
    }

    public final void setDesc(@Nullable String desc) {
        this.desc = desc;
    }

    public final int getDiscountPrice() {
        return this.discountPrice;
    }

    public final void setDiscountPrice(int discountPrice) {
        this.discountPrice = discountPrice;
    }

    @Nullable
    public final String getEffectiveDesc() {
        return this.effectiveDesc;
    }

    public final void setEffectiveDesc(@Nullable String effectiveDesc) {
        this.effectiveDesc = effectiveDesc;
    }

    public final int getGoodsType() {
        return this.goodsType;
    }

    public final void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    @Nullable
    public final String getLargeLogo() {
        return this.largeLogo;
    }

    public final void setLargeLogo(@Nullable String largeLogo) {
        this.largeLogo = largeLogo;
    }

    @Nullable
    public final String getLogo() {
        return this.logo;
    }

    public final void setLogo(@Nullable String logo) {
        this.logo = logo;
    }

    @Nullable
    public final String getPeriodOfUse() {
        return this.periodOfUse;
    }

    public final void setPeriodOfUse(@Nullable String periodOfUse) {
        this.periodOfUse = periodOfUse;
    }

    /**
     * Returns the stored PreView reference itself, so edits made through it change this object.
     */
    @Nullable
    public final PreView getPreview() {
        return this.preview;
    }

    public final void setPreview(@Nullable PreView preview) {
        this.preview = preview;
    }

    public final int getPrice() {
        return this.price;
    }

    public final void setPrice(int price) {
        this.price = price;
    }

    public final int getSkuNum() {
        return this.skuNum;
    }

    public final void setSkuNum(int skuNum) {
        this.skuNum = skuNum;
    }

    @Nullable
    public final String getSpuId() {
        return this.spuId;
    }

    public final void setSpuId(@Nullable String spuId) {
        this.spuId = spuId;
    }

    @Nullable
    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(@Nullable String title) {
        this.title = title;
    }
}
