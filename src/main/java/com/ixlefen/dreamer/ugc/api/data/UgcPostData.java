/*
 * Carries the content of a post or reply as a plain serializable bean: its type, its reply level,
 * the parent, root and resource ids it attaches to, and a list of ContextUnit pieces. Each
 * ContextUnit holds text, an extra string, an optional Image with width, height and URL, and its
 * own order and type numbers. No method here validates the fields or links them to one another, so
 * the caller must fill them in consistently. Any reference field may be left null and any int left
 * at 0.
 */
package com.ixlefen.dreamer.ugc.api.data;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * @Describe 发布评论的基础类型
 */
public final class UgcPostData implements Serializable {

    private int ugcType;

    private int replyLevel;

    @Nullable
    private String parentUgcId;

    @Nullable
    private String resourceId;

    @Nullable
    private String rootUgcId;

    @Nullable
    private List<ContextUnit> contextUnitList;

    @Nullable
    public final List<ContextUnit> getContextUnitList() {
        return this.contextUnitList;
    }

    @Nullable
    public final String getParentUgcId() {
        return this.parentUgcId;
    }

    public final int getReplyLevel() {
        return this.replyLevel;
    }

    @Nullable
    public final String getResourceId() {
        return this.resourceId;
    }

    @Nullable
    public final String getRootUgcId() {
        return this.rootUgcId;
    }

    public final int getUgcType() {
        return this.ugcType;
    }

    /**
     * Stores the caller's list itself, so changes made to that list after this call show through
     * getContextUnitList.
     */
    public final void setContextUnitList(@Nullable List<ContextUnit> contextUnitList) {
        this.contextUnitList = contextUnitList;
    }

    public final void setParentUgcId(@Nullable String parentUgcId) {
        this.parentUgcId = parentUgcId;
    }

    public final void setReplyLevel(int replyLevel) {
        this.replyLevel = replyLevel;
    }

    public final void setResourceId(@Nullable String resourceId) {
        this.resourceId = resourceId;
    }

    public final void setRootUgcId(@Nullable String rootUgcId) {
        this.rootUgcId = rootUgcId;
    }

    public final void setUgcType(int ugcType) {
        this.ugcType = ugcType;
    }

    /**
     * Static nested class, so a unit can be created and serialized without an enclosing
     * UgcPostData instance.
     */
    public static final class ContextUnit implements Serializable {

        @Nullable
        private String context;
        @Nullable
        private String extend;
        @Nullable
        private Image image;
        /**
         * Stored exactly as given; nothing in this class sorts contextUnitList by order or checks
         * it against a unit's position in the list.
         */
        private int order;
        private int type;

        @Nullable
        public final String getContext() {
            return this.context;
        }

        @Nullable
        public final String getExtend() {
            return this.extend;
        }

        @Nullable
        public final Image getImage() {
            return this.image;
        }

        public final int getOrder() {
            return this.order;
        }

        public final int getType() {
            return this.type;
        }

        public final void setContext(@Nullable String context) {
            this.context = context;
        }

        public final void setExtend(@Nullable String extend) {
            this.extend = extend;
        }

        public final void setImage(@Nullable Image image) {
            this.image = image;
        }

        public final void setOrder(int order) {
            this.order = order;
        }

        public final void setType(int type) {
            this.type = type;
        }

    }

    /**
     * Implements Serializable as well, since Java serialization needs every object reachable from
     * a UgcPostData to be serializable.
     */
    public static final class Image implements Serializable {

        /**
         * Width and height are plain ints that default to 0; no unit or range is enforced.
         */
        private int height;

        @Nullable
        private String imageUrl;

        private int width;

        public final int getHeight() {
            return this.height;
        }

        @Nullable
        public final String getImageUrl() {
            return this.imageUrl;
        }

        public final int getWidth() {
            return this.width;
        }

        public final void setHeight(int height) {
            this.height = height;
        }

        public final void setImageUrl(@Nullable String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public final void setWidth(int width) {
            this.width = width;
        }

    }

}
