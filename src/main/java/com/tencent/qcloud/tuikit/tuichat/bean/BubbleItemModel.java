/*
 * Serializable data holder for one bubble item: identifiers, names and numeric status codes, plus
 * a nested CharacterBubble with color strings, four corner image URLs, a zip URL and a preview.
 * Every field is nullable and set only through setters, with no validation or defaults, so readers
 * must null-check each value.
 */
package com.tencent.qcloud.tuikit.tuichat.bean;

import com.xx.reader.api.bean.bubble.PreView;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

/**
 * Serializing an instance also serializes its CharacterBubble and, through it, the PreView, so
 * that type must be Serializable too, or writing the object throws NotSerializableException.
 */
public final class BubbleItemModel implements Serializable {
    @Nullable
    private CharacterBubble bubble;
    /**
     * Numeric codes are boxed Integers so an absent value is null; comparing one with == against
     * an int auto-unboxes it and throws NullPointerException when it is null.
     */
    @Nullable
    private Integer costType;
    @Nullable
    private Integer expired;
    /**
     * id, propId and spuId are separate strings; nothing here links or checks them against one
     * another.
     */
    @Nullable
    private String id;
    @Nullable
    private String name;
    @Nullable
    private String propId;
    @Nullable
    private Integer propSubType;
    @Nullable
    private Integer propType;
    @Nullable
    private String reason;
    @Nullable
    private String spuId;
    /**
     * No default here, unlike the int supportScope of ChatBgResp.Bg, which starts at 1.
     */
    @Nullable
    private Integer supportScope;
    @Nullable
    private Integer useStatus;

    /**
     * Returns the stored reference itself, so changes made to the returned CharacterBubble alter
     * this item.
     */
    @Nullable
    public final CharacterBubble getBubble() {
        return this.bubble;
    }

    @Nullable
    public final Integer getCostType() {
        return this.costType;
    }

    @Nullable
    public final Integer getExpired() {
        return this.expired;
    }

    @Nullable
    public final String getId() {
        return this.id;
    }

    @Nullable
    public final String getName() {
        return this.name;
    }

    @Nullable
    public final String getPropId() {
        return this.propId;
    }

    @Nullable
    public final Integer getPropSubType() {
        return this.propSubType;
    }

    @Nullable
    public final Integer getPropType() {
        return this.propType;
    }

    @Nullable
    public final String getReason() {
        return this.reason;
    }

    @Nullable
    public final String getSpuId() {
        return this.spuId;
    }

    @Nullable
    public final Integer getSupportScope() {
        return this.supportScope;
    }

    @Nullable
    public final Integer getUseStatus() {
        return this.useStatus;
    }

    /**
     * Replaces the whole nested bubble; passing null clears all its colors and URLs from this
     * item.
     */
    public final void setBubble(@Nullable CharacterBubble bubble) {
        this.bubble = bubble;
    }

    public final void setCostType(@Nullable Integer costType) {
        this.costType = costType;
    }

    public final void setExpired(@Nullable Integer expired) {
        this.expired = expired;
    }

    public final void setId(@Nullable String id) {
        this.id = id;
    }

    public final void setName(@Nullable String name) {
        this.name = name;
    }

    public final void setPropId(@Nullable String propId) {
        this.propId = propId;
    }

    public final void setPropSubType(@Nullable Integer propSubType) {
        this.propSubType = propSubType;
    }

    public final void setPropType(@Nullable Integer propType) {
        this.propType = propType;
    }

    public final void setReason(@Nullable String reason) {
        this.reason = reason;
    }

    public final void setSpuId(@Nullable String spuId) {
        this.spuId = spuId;
    }

    public final void setSupportScope(@Nullable Integer supportScope) {
        this.supportScope = supportScope;
    }

    /**
     * useStatus, like costType and expired, is an unchecked Integer; any value, including null, is
     * accepted.
     */
    public final void setUseStatus(@Nullable Integer useStatus) {
        this.useStatus = useStatus;
    }

    /**
     * Groups appearance data: day and night pairs of bubble and text color strings, four corner
     * URLs, a zip URL and a preview; colors stay raw strings and are never parsed here.
     */
    public static final class CharacterBubble implements Serializable {
        @Nullable
        private String dayBubbleColor;
        @Nullable
        private String dayTextColor;
        @Nullable
        private String lowLeftUrl;
        @Nullable
        private String lowRightUrl;
        @Nullable
        private String nightBubbleColor;
        @Nullable
        private String nightTextColor;
        /**
         * The only non-String field; its value travels with the bubble when the item is
         * serialized.
         */
        @Nullable
        private PreView preview;
        @Nullable
        private String upLeftUrl;
        @Nullable
        private String upRightUrl;
        /**
         * zipUrl is independent of the four corner URLs; setting one never updates the others.
         */
        @Nullable
        private String zipUrl;

        @Nullable
        public final String getDayBubbleColor() {
            return this.dayBubbleColor;
        }

        @Nullable
        public final String getDayTextColor() {
            return this.dayTextColor;
        }

        @Nullable
        public final String getLowLeftUrl() {
            return this.lowLeftUrl;
        }

        @Nullable
        public final String getLowRightUrl() {
            return this.lowRightUrl;
        }

        @Nullable
        public final String getNightBubbleColor() {
            return this.nightBubbleColor;
        }

        @Nullable
        public final String getNightTextColor() {
            return this.nightTextColor;
        }

        @Nullable
        public final PreView getPreview() {
            return this.preview;
        }

        @Nullable
        public final String getUpLeftUrl() {
            return this.upLeftUrl;
        }

        @Nullable
        public final String getUpRightUrl() {
            return this.upRightUrl;
        }

        @Nullable
        public final String getZipUrl() {
            return this.zipUrl;
        }

        /**
         * Setters store the given string as is, with no check that it is a valid color or URL.
         */
        public final void setDayBubbleColor(@Nullable String dayBubbleColor) {
            this.dayBubbleColor = dayBubbleColor;
        }

        public final void setDayTextColor(@Nullable String dayTextColor) {
            this.dayTextColor = dayTextColor;
        }

        public final void setLowLeftUrl(@Nullable String lowLeftUrl) {
            this.lowLeftUrl = lowLeftUrl;
        }

        public final void setLowRightUrl(@Nullable String lowRightUrl) {
            this.lowRightUrl = lowRightUrl;
        }

        public final void setNightBubbleColor(@Nullable String nightBubbleColor) {
            this.nightBubbleColor = nightBubbleColor;
        }

        public final void setNightTextColor(@Nullable String nightTextColor) {
            this.nightTextColor = nightTextColor;
        }

        /**
         * Stores the reference without copying, so later changes to that preview show through
         * getPreview.
         */
        public final void setPreview(@Nullable PreView preview) {
            this.preview = preview;
        }

        public final void setUpLeftUrl(@Nullable String upLeftUrl) {
            this.upLeftUrl = upLeftUrl;
        }

        public final void setUpRightUrl(@Nullable String upRightUrl) {
            this.upRightUrl = upRightUrl;
        }

        public final void setZipUrl(@Nullable String zipUrl) {
            this.zipUrl = zipUrl;
        }
    }
}
