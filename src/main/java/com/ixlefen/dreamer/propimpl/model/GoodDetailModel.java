/*
 * Serializable model of one goods detail. It holds display strings (title, description, logo,
 * avatars, button text, validity and restriction texts), numeric balance and limit values, and a
 * canBuy flag. It also holds two Bubble-typed appearance entries, a ConfirmDialog and a list of
 * GoodsModel entries. Every field is a nullable boxed or reference type with a plain getter and
 * setter, so absence shows up as null and callers must check before unboxing. Getters return the
 * stored references directly, with no copying.
 */
package com.ixlefen.dreamer.propimpl.model;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Java serialization needs every non-null field value to be serializable as well. Bubble,
 * ConfirmDialog and GoodsModel implement Serializable, but the concrete List class held in
 * goodsList must too, or writeObject throws NotSerializableException.
 */
public final class GoodDetailModel implements Serializable {
    /**
     * Same Bubble type as the bubble field, so both carry a Preview with day and dark URLs and
     * text colors.
     */
    @Nullable
    private Bubble background;
    /**
     * Boxed Integer: null means no value, and auto-unboxing a null into an int throws
     * NullPointerException.
     */
    @Nullable
    private Integer balance;
    @Nullable
    private Bubble bubble;
    @Nullable
    private String buyButtonText;
    /**
     * A Boolean has three states, true, false or null. Using it directly in an if condition
     * unboxes it and throws on null.
     */
    @Nullable
    private Boolean canBuy;
    @Nullable
    private String characterAvatar;
    @Nullable
    private ConfirmDialog confirmDialog;
    @Nullable
    private String desc;
    /**
     * setGoodsList stores the caller's list reference and getGoodsList returns that same
     * reference. Caller and model share one list, so changes made by either are seen by both.
     */
    @Nullable
    private List<GoodsModel> goodsList;
    /**
     * Kept apart from each GoodsModel's own goodsType; nothing in this class keeps the two in
     * step.
     */
    @Nullable
    private Integer goodsType;
    @Nullable
    private String logo;
    @Nullable
    private String restrictedDescription;
    /**
     * Nullable Integer stored beside restrictedDescription; this class does not tie the number to
     * the text or check its range.
     */
    @Nullable
    private Integer restrictedNum;
    @Nullable
    private String spuId;
    @Nullable
    private String title;
    @Nullable
    private String userAvatar;
    @Nullable
    private String validityPeriod;

    @Nullable
    public final Bubble getBackground() {
        return this.background;
    }

    @Nullable
    public final Integer getBalance() {
        return this.balance;
    }

    @Nullable
    public final Bubble getBubble() {
        return this.bubble;
    }

    @Nullable
    public final String getBuyButtonText() {
        return this.buyButtonText;
    }

    @Nullable
    public final Boolean getCanBuy() {
        return this.canBuy;
    }

    @Nullable
    public final String getCharacterAvatar() {
        return this.characterAvatar;
    }

    @Nullable
    public final ConfirmDialog getConfirmDialog() {
        return this.confirmDialog;
    }

    @Nullable
    public final String getDesc() {
        return this.desc;
    }

    @Nullable
    public final List<GoodsModel> getGoodsList() {
        return this.goodsList;
    }

    @Nullable
    public final Integer getGoodsType() {
        return this.goodsType;
    }

    @Nullable
    public final String getLogo() {
        return this.logo;
    }

    @Nullable
    public final String getRestrictedDescription() {
        return this.restrictedDescription;
    }

    @Nullable
    public final Integer getRestrictedNum() {
        return this.restrictedNum;
    }

    @Nullable
    public final String getSpuId() {
        return this.spuId;
    }

    @Nullable
    public final String getTitle() {
        return this.title;
    }

    @Nullable
    public final String getUserAvatar() {
        return this.userAvatar;
    }

    @Nullable
    public final String getValidityPeriod() {
        return this.validityPeriod;
    }

    public final void setBackground(@Nullable Bubble background) {
        this.background = background;
    }

    public final void setBalance(@Nullable Integer balance) {
        this.balance = balance;
    }

    public final void setBubble(@Nullable Bubble bubble) {
        this.bubble = bubble;
    }

    public final void setBuyButtonText(@Nullable String buyButtonText) {
        this.buyButtonText = buyButtonText;
    }

    public final void setCanBuy(@Nullable Boolean canBuy) {
        this.canBuy = canBuy;
    }

    public final void setCharacterAvatar(@Nullable String characterAvatar) {
        this.characterAvatar = characterAvatar;
    }

    public final void setConfirmDialog(@Nullable ConfirmDialog confirmDialog) {
        this.confirmDialog = confirmDialog;
    }

    public final void setDesc(@Nullable String desc) {
        this.desc = desc;
    }

    public final void setGoodsList(@Nullable List<GoodsModel> goodsList) {
        this.goodsList = goodsList;
    }

    public final void setGoodsType(@Nullable Integer goodsType) {
        this.goodsType = goodsType;
    }

    public final void setLogo(@Nullable String logo) {
        this.logo = logo;
    }

    public final void setRestrictedDescription(@Nullable String restrictedDescription) {
        this.restrictedDescription = restrictedDescription;
    }

    public final void setRestrictedNum(@Nullable Integer restrictedNum) {
        this.restrictedNum = restrictedNum;
    }

    public final void setSpuId(@Nullable String spuId) {
        this.spuId = spuId;
    }

    public final void setTitle(@Nullable String title) {
        this.title = title;
    }

    public final void setUserAvatar(@Nullable String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public final void setValidityPeriod(@Nullable String validityPeriod) {
        this.validityPeriod = validityPeriod;
    }
}
