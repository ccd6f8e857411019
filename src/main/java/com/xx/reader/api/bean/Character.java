/*
 * Serializable data holder for one character record, with plain getters and setters and no
 * validation. When Gson reads it, statParams goes through GSONToStringDeserialize, so that field
 * keeps its raw JSON as text instead of being mapped to a type.
 */
package com.xx.reader.api.bean;

import com.google.gson.annotations.JsonAdapter;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * The class is not declared final, so subclasses may add fields. No serialVersionUID is declared,
 * so field changes alter the derived one and break loading older serialized copies.
 */
public class Character implements Serializable {
    @Nullable
    private String avatar;
    @Nullable
    private String characterId;
    /**
     * The int fields chatUserCount, gender, memoryCount and storyCount are primitives that read 0
     * when never set, so 0 cannot be told apart from missing.
     */
    private int chatUserCount;
    /**
     * Reads false when never set.
     */
    private boolean createBySelf;
    /**
     * Boxed Integer, so null means unset; unboxing a null value throws NullPointerException.
     */
    @Nullable
    private Integer curSort;
    @Nullable
    private String curTag;
    private int gender;
    @Nullable
    private String identity;
    private int memoryCount;
    @Nullable
    private String name;
    @Nullable
    private String otherSetting;
    /**
     * Serializing a Character that has an owner or tags succeeds only if Owner and CharacterTag
     * are themselves Serializable.
     */
    @Nullable
    private Owner owner;
    @Nullable
    private String qurl;
    /**
     * Receives the field's JSON text rather than a parsed value, so a nested object arrives as a
     * single string such as {"k":1}.
     */
    @JsonAdapter(GSONToStringDeserialize.class)
    @Nullable
    private String statParams;
    private int storyCount;
    @Nullable
    private List<CharacterTag> tagList;

    @Nullable
    public final String getAvatar() {
        return this.avatar;
    }

    public final void setAvatar(@Nullable String avatar) {
        this.avatar = avatar;
    }

    @Nullable
    public final String getCharacterId() {
        return this.characterId;
    }

    public final void setCharacterId(@Nullable String characterId) {
        this.characterId = characterId;
    }

    public final int getChatUserCount() {
        return this.chatUserCount;
    }

    public final void setChatUserCount(int chatUserCount) {
        this.chatUserCount = chatUserCount;
    }

    public final boolean getCreateBySelf() {
        return this.createBySelf;
    }

    public final void setCreateBySelf(boolean createBySelf) {
        this.createBySelf = createBySelf;
    }

    @Nullable
    public final Integer getCurSort() {
        return this.curSort;
    }

    public final void setCurSort(@Nullable Integer curSort) {
        this.curSort = curSort;
    }

    @Nullable
    public final String getCurTag() {
        return this.curTag;
    }

    public final void setCurTag(@Nullable String curTag) {
        this.curTag = curTag;
    }

    public final int getGender() {
        return this.gender;
    }

    public final void setGender(int gender) {
        this.gender = gender;
    }

    @Nullable
    public final String getIdentity() {
        return this.identity;
    }

    public final void setIdentity(@Nullable String identity) {
        this.identity = identity;
    }

    public final int getMemoryCount() {
        return this.memoryCount;
    }

    public final void setMemoryCount(int memoryCount) {
        this.memoryCount = memoryCount;
    }

    @Nullable
    public final String getName() {
        return this.name;
    }

    public final void setName(@Nullable String name) {
        this.name = name;
    }

    @Nullable
    public final String getOtherSetting() {
        return this.otherSetting;
    }

    public final void setOtherSetting(@Nullable String otherSetting) {
        this.otherSetting = otherSetting;
    }

    @Nullable
    public final Owner getOwner() {
        return this.owner;
    }

    public final void setOwner(@Nullable Owner owner) {
        this.owner = owner;
    }

    @Nullable
    public final String getQurl() {
        return this.qurl;
    }

    public final void setQurl(@Nullable String qurl) {
        this.qurl = qurl;
    }

    @Nullable
    public final String getStatParams() {
        return this.statParams;
    }

    public final void setStatParams(@Nullable String statParams) {
        this.statParams = statParams;
    }

    public final int getStoryCount() {
        return this.storyCount;
    }

    public final void setStoryCount(int storyCount) {
        this.storyCount = storyCount;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    @Nullable
    public final List<CharacterTag> getTagList() {
        return this.tagList;
    }

    public final void setTagList(@Nullable List<CharacterTag> tagList) {
        this.tagList = tagList;
    }

}
