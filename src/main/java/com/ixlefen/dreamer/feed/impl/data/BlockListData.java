/*
 * Serializable bean for one page of blocked characters: a nullable list of Character entries plus
 * a total count. Each nested Character carries an avatar, its own id, its creator's id, a name and
 * a qurl string, all exposed through plain getters and setters.
 */
package com.ixlefen.dreamer.feed.impl.data;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class BlockListData implements Serializable {

    @Nullable
    private List<Character> characterList;
    /**
     * Set on its own through setTotal. Nothing here keeps it equal to the list's size, so it may
     * count entries beyond those the list holds.
     */
    private int total;

    @Nullable
    public final List<Character> getCharacterList() {
        return characterList;
    }

    public final int getTotal() {
        return total;
    }

    public final void setCharacterList(@Nullable List<Character> characterList) {
        this.characterList = characterList;
    }

    public final void setTotal(int total) {
        this.total = total;
    }

    /**
     * This nested class's simple name shadows java.lang.Character inside this file, so
     * List<Character> above refers to this type.
     */
    public static final class Character implements Serializable {

        @Nullable
        private String avatar;
        private long characterId;
        private long creatorGuid;
        @Nullable
        private String name;
        @Nullable
        private String qurl;

        @Nullable
        public final String getAvatar() {
            return avatar;
        }

        public final long getCharacterId() {
            return characterId;
        }

        public final long getCreatorGuid() {
            return creatorGuid;
        }

        @Nullable
        public final String getName() {
            return name;
        }

        @Nullable
        public final String getQurl() {
            return qurl;
        }

        public final void setAvatar(@Nullable String avatar) {
            this.avatar = avatar;
        }

        public final void setCharacterId(long characterId) {
            this.characterId = characterId;
        }

        public final void setCreatorGuid(long creatorGuid) {
            this.creatorGuid = creatorGuid;
        }

        public final void setName(@Nullable String name) {
            this.name = name;
        }

        public final void setQurl(@Nullable String qurl) {
            this.qurl = qurl;
        }
    }
}
