/*
 * Models a chat-list search result as a total count plus a list of ChatListSearchItem entries,
 * each describing one character with its avatar, settings and counters, and an optional nested
 * Owner. All three classes are plain mutable holders: getters return the stored references and
 * setters replace them, with no checks or copies. Nearly every field is nullable, so readers must
 * null-check the list, each item and each item's owner before use.
 */
package com.xx.reader.virtualcharacter.ui.data;

import com.xx.reader.api.IgnoreProguard;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class ChatListResponse extends IgnoreProguard implements Serializable {
    /**
     * Stored separately from list, and nothing here keeps it equal to list.size(), so the two can
     * differ, for example a count of 50 with a 20-item list.
     */
    private int count;

    @Nullable
    private List<ChatListSearchItem> list;

    /**
     * One search hit. The boxed Integer fields stay null when unset, which lets a caller tell an
     * absent count from a real 0.
     */
    public static final class ChatListSearchItem extends IgnoreProguard implements Serializable {

        @Nullable
        private String avatar;

        @Nullable
        private String characterId;

        @Nullable
        private Integer chatUserCount;
        /**
         * Primitive, so it reads false whenever it was never set; unlike the boxed fields, it
         * cannot express absence.
         */
        private boolean createBySelf;

        /**
         * Kept as a nullable Integer code, unlike the string-labelled Gender enum, so it cannot be
         * matched against Gender.getValue() directly.
         */
        @Nullable
        private Integer gender;

        @Nullable
        private String highLight;

        @Nullable
        private String identity;

        /**
         * Starts at 0 rather than null, so a new item reports zero memories. setMemoryCount(null)
         * can still clear it, so getMemoryCount callers must handle null.
         */
        @Nullable
        private Integer memoryCount = 0;

        @Nullable
        private String name;

        @Nullable
        private String otherSetting;

        @Nullable
        private Owner owner;

        @Nullable
        private String qurl;

        @Nullable
        public final String getAvatar() {
            return this.avatar;
        }

        @Nullable
        public final String getCharacterId() {
            return this.characterId;
        }

        @Nullable
        public final Integer getChatUserCount() {
            return this.chatUserCount;
        }

        public final boolean getCreateBySelf() {
            return this.createBySelf;
        }

        @Nullable
        public final Integer getGender() {
            return this.gender;
        }

        @Nullable
        public final String getHighLight() {
            return this.highLight;
        }

        @Nullable
        public final String getIdentity() {
            return this.identity;
        }

        @Nullable
        public final Integer getMemoryCount() {
            return this.memoryCount;
        }

        @Nullable
        public final String getName() {
            return this.name;
        }

        @Nullable
        public final String getOtherSetting() {
            return this.otherSetting;
        }

        @Nullable
        public final Owner getOwner() {
            return this.owner;
        }

        @Nullable
        public final String getQurl() {
            return this.qurl;
        }

        public final void setAvatar(@Nullable String avatar) {
            this.avatar = avatar;
        }

        public final void setCharacterId(@Nullable String characterId) {
            this.characterId = characterId;
        }

        public final void setChatUserCount(@Nullable Integer chatUserCount) {
            this.chatUserCount = chatUserCount;
        }

        public final void setCreateBySelf(boolean createBySelf) {
            this.createBySelf = createBySelf;
        }

        public final void setGender(@Nullable Integer gender) {
            this.gender = gender;
        }

        public final void setHighLight(@Nullable String highLight) {
            this.highLight = highLight;
        }

        public final void setIdentity(@Nullable String identity) {
            this.identity = identity;
        }

        public final void setMemoryCount(@Nullable Integer memoryCount) {
            this.memoryCount = memoryCount;
        }

        public final void setName(@Nullable String name) {
            this.name = name;
        }

        public final void setOtherSetting(@Nullable String otherSetting) {
            this.otherSetting = otherSetting;
        }

        public final void setOwner(@Nullable Owner owner) {
            this.owner = owner;
        }

        public final void setQurl(@Nullable String qurl) {
            this.qurl = qurl;
        }
    }

    /**
     * Describes the user who owns a character by guid, name and qurl; an item's owner may be null.
     */
    public static final class Owner implements Serializable {

        @Nullable
        private String guid;

        @Nullable
        private String userName;

        @Nullable
        private String userQurl;

        @Nullable
        public final String getGuid() {
            return this.guid;
        }

        @Nullable
        public final String getUserName() {
            return this.userName;
        }

        @Nullable
        public final String getUserQurl() {
            return this.userQurl;
        }

        public final void setGuid(@Nullable String guid) {
            this.guid = guid;
        }

        public final void setUserName(@Nullable String userName) {
            this.userName = userName;
        }

        public final void setUserQurl(@Nullable String userQurl) {
            this.userQurl = userQurl;
        }
    }

    /**
     * Returns the stored count as is, or 0 when it was never set.
     */
    public final int getCount() {
        return this.count;
    }

    @Nullable
    public final List<ChatListSearchItem> getList() {
        // Returns the live list reference, so edits made through it change this response.
        return this.list;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setList(@Nullable List<ChatListSearchItem> list) {
        this.list = list;
    }
}
