/*
 * Holds the ids that link a UGC item to a resource, along with its business type and reply level.
 * The class can be subclassed, but every accessor is final, so a subclass can add fields without
 * changing how these four are read or written.
 */
package com.ixlefen.dreamer.ugc.api.data;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

/**
 * @Describe UGC 业务类型的基础类型
 */
public class UgcInfo implements Serializable {

    @Nullable
    private String resourceId;

    @Nullable
    private String ugcId;

    /**
     * Starts at 214 for every new instance and keeps that value until setBusinessType replaces it.
     */
    private int businessType = 214;

    /**
     * Defaults to 0 until setReplyLevel is called.
     */
    private int replyLevel;

    public final int getBusinessType() {
        return this.businessType;
    }

    public final int getReplyLevel() {
        return this.replyLevel;
    }

    @Nullable
    public final String getResourceId() {
        return this.resourceId;
    }

    @Nullable
    public final String getUgcId() {
        return this.ugcId;
    }

    /**
     * 设置业务类型
     */
    public final void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    /**
     * 设置回复层级
     */
    public final void setReplyLevel(int replyLevel) {
        this.replyLevel = replyLevel;
    }

    /**
     * 设置资源Id
     */
    public final void setResourceId(@Nullable String resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * 设置ugcId
     */
    public final void setUgcId(@Nullable String ugcId) {
        this.ugcId = ugcId;
    }


}
