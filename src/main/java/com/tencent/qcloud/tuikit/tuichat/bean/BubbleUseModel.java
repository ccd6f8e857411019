/*
 * Plain holder that pairs a bubble id with a character id, a room id and an integer scope, all
 * nullable and set through setters.
 */
package com.tencent.qcloud.tuikit.tuichat.bean;

import org.jetbrains.annotations.Nullable;

/**
 * Unlike BubbleItemModel it does not implement Serializable, so it cannot be written with Java
 * serialization.
 */
public final class BubbleUseModel {
    @Nullable
    private String characterId;
    @Nullable
    private String id;
    @Nullable
    private String roomId;
    @Nullable
    private Integer scope;

    @Nullable
    public final String getCharacterId() {
        return this.characterId;
    }

    @Nullable
    public final String getId() {
        return this.id;
    }

    @Nullable
    public final String getRoomId() {
        return this.roomId;
    }

    @Nullable
    public final Integer getScope() {
        return this.scope;
    }

    public final void setCharacterId(@Nullable String characterId) {
        this.characterId = characterId;
    }

    public final void setId(@Nullable String id) {
        this.id = id;
    }

    public final void setRoomId(@Nullable String roomId) {
        this.roomId = roomId;
    }

    public final void setScope(@Nullable Integer scope) {
        this.scope = scope;
    }
}
