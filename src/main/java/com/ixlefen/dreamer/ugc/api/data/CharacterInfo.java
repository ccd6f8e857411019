/*
 * Carries one character's profile as mutable state, where each accessor reads or writes its field
 * directly with no checks, defaults or derived values. Text fields and the CharacterTag list start
 * null, and the two ints start at 0. The class implements Serializable without a serialVersionUID,
 * so Java derives the version from the class shape, and changing a field stops older serialized
 * forms from being read.
 */
package com.ixlefen.dreamer.ugc.api.data;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class CharacterInfo implements Serializable {
    @Nullable
    private String avatar;
    @Nullable
    private String characterId;
    @Nullable
    private String characterName;
    private int chatUserCount;
    /**
     * Any int is accepted and returned unchanged, and nothing here maps it to a meaning or limits
     * its range.
     */
    private int gender;
    @Nullable
    private String identity;
    @Nullable
    private String otherSetting;
    @Nullable
    private String qurl;
    @Nullable
    private List<CharacterTag> tagList;

    @Nullable
    public final String getAvatar() {
        return this.avatar;
    }

    @Nullable
    public final String getCharacterId() {
        return this.characterId;
    }

    @Nullable
    public final String getCharacterName() {
        return this.characterName;
    }

    public final int getChatUserCount() {
        return this.chatUserCount;
    }

    public final int getGender() {
        return this.gender;
    }

    @Nullable
    public final String getIdentity() {
        return this.identity;
    }

    @Nullable
    public final String getOtherSetting() {
        return this.otherSetting;
    }

    @Nullable
    public final String getQurl() {
        return this.qurl;
    }

    @Nullable
    public final List<CharacterTag> getTagList() {
        // Returns the stored list itself, so adding or removing tags on the result changes this
        // object. It stays null until set, and setTagList(null) puts it back to null. Serializing
        // this object also needs that list and its elements to be serializable.
        return this.tagList;
    }

    public final void setAvatar(@Nullable String avatar) {
        this.avatar = avatar;
    }

    public final void setCharacterId(@Nullable String characterId) {
        this.characterId = characterId;
    }

    public final void setCharacterName(@Nullable String characterName) {
        this.characterName = characterName;
    }

    public final void setChatUserCount(int chatUserCount) {
        this.chatUserCount = chatUserCount;
    }

    public final void setGender(int gender) {
        this.gender = gender;
    }

    public final void setIdentity(@Nullable String identity) {
        this.identity = identity;
    }

    public final void setOtherSetting(@Nullable String otherSetting) {
        this.otherSetting = otherSetting;
    }

    public final void setQurl(@Nullable String qurl) {
        this.qurl = qurl;
    }

    public final void setTagList(@Nullable List<CharacterTag> tagList) {
        this.tagList = tagList;
    }
}
