/*
 * Serializable holder for the result of MainInterface.getDeepLink. The wrapper carries one
 * nullable DeepLink, and DeepLink keeps its fields as nullable strings plus a nullable Long time.
 * Values are stored exactly as given, and toString builds a readable summary of the link.
 */
package com.ixlefen.dreamer.main;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * No serialVersionUID is declared, so the serialized form's ID follows the structure of this class
 * and of its nested class.
 */
public final class DeepLinkWrapper implements Serializable {
    /**
     * Null until set, so callers of getDeepLink must handle a wrapper that holds no link.
     */
    @Nullable
    private DeepLink deepLink;

    @Nullable
    public final DeepLink getDeepLink() {
        return this.deepLink;
    }

    public final void setDeepLink(@Nullable DeepLink deepLink) {
        this.deepLink = deepLink;
    }

    /**
     * Static nested, so it can be created and serialized without a wrapper instance.
     */
    public static final class DeepLink implements Serializable {
        @Nullable
        private String adid;

        @Nullable
        private String channel;

        @Nullable
        private String materialType;

        @Nullable
        private String materialTypeValue;

        @Nullable
        private String product;

        @Nullable
        private String qurl;

        /**
         * A boxed Long rather than a long, so a missing time stays null instead of turning into 0.
         * Unboxing it without a null check throws NullPointerException.
         */
        @Nullable
        private Long time;

        @Nullable
        private String url;

        @Nullable
        public final String getAdid() {
            return this.adid;
        }

        @Nullable
        public final String getChannel() {
            return this.channel;
        }

        @Nullable
        public final String getMaterialType() {
            return this.materialType;
        }

        @Nullable
        public final String getMaterialTypeValue() {
            return this.materialTypeValue;
        }

        @Nullable
        public final String getProduct() {
            return this.product;
        }

        @Nullable
        public final String getQurl() {
            return this.qurl;
        }

        @Nullable
        public final Long getTime() {
            return this.time;
        }

        @Nullable
        public final String getUrl() {
            return this.url;
        }

        public final void setAdid(@Nullable String adid) {
            this.adid = adid;
        }

        public final void setChannel(@Nullable String channel) {
            this.channel = channel;
        }

        public final void setMaterialType(@Nullable String materialType) {
            this.materialType = materialType;
        }

        public final void setMaterialTypeValue(@Nullable String materialTypeValue) {
            this.materialTypeValue = materialTypeValue;
        }

        public final void setProduct(@Nullable String product) {
            this.product = product;
        }

        public final void setQurl(@Nullable String qurl) {
            this.qurl = qurl;
        }

        public final void setTime(@Nullable Long time) {
            this.time = time;
        }

        public final void setUrl(@Nullable String url) {
            this.url = url;
        }

        /**
         * Lists product, channel, url, time, adid, materialType and materialTypeValue in that
         * order. qurl is not included, and null fields print as "null".
         */
        @Override
        @NotNull
        public String toString() {
            return "DeepLink(product=" + this.product + ", channel=" + this.channel + ", url=" + this.url + ", time=" + this.time + ", adid=" + this.adid + ", materialType=" + this.materialType + ", materialTypeValue=" + this.materialTypeValue + ')';
        }
    }
}
