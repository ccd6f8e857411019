/*
 * Describes one search suggestion, which is either a character, carried in the character field, or
 * another kind of entry shown by name, subtitle, highlight and qurl. The type field tells them
 * apart, and isCharacter combines type with a null check on character.
 */
package com.xx.reader.virtualcharacter.ui.data;

import com.google.gson.annotations.JsonAdapter;
import com.xx.reader.api.bean.GSONToStringDeserialize;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

public final class SearchAssociationItem implements Serializable {

    @Nullable
    private com.xx.reader.api.bean.Character character;

    @Nullable
    private String highLight;

    @Nullable
    private String name;

    @Nullable
    private String qurl;

    /**
     * JsonAdapter makes Gson read this field through GSONToStringDeserialize instead of its
     * default String handling.
     */
    @JsonAdapter(GSONToStringDeserialize.class)
    @Nullable
    private String statParams;

    @Nullable
    private String subTitle;
    /**
     * Starts at 0, the only value isCharacter accepts.
     */
    private int type = 0;

    @Nullable
    public final com.xx.reader.api.bean.Character getCharacter() {
        return this.character;
    }

    @Nullable
    public final String getHighLight() {
        return this.highLight;
    }

    @Nullable
    public final String getName() {
        return this.name;
    }

    @Nullable
    public final String getQurl() {
        return this.qurl;
    }

    @Nullable
    public final String getStatParams() {
        return this.statParams;
    }

    @Nullable
    public final String getSubTitle() {
        return this.subTitle;
    }

    public final int getType() {
        return this.type;
    }

    /**
     * Needs both conditions: type 0 with a null character gives false, and type 1 with a character
     * set also gives false. Checking this first ensures getCharacter returns non-null.
     */
    public final boolean isCharacter() {
        return this.type == 0 && this.character != null;
    }

    public final void setCharacter(@Nullable com.xx.reader.api.bean.Character character) {
        this.character = character;
    }

    public final void setHighLight(@Nullable String highLight) {
        this.highLight = highLight;
    }

    public final void setName(@Nullable String name) {
        this.name = name;
    }

    public final void setQurl(@Nullable String qurl) {
        this.qurl = qurl;
    }

    public final void setStatParams(@Nullable String statParams) {
        this.statParams = statParams;
    }

    public final void setSubTitle(@Nullable String subTitle) {
        this.subTitle = subTitle;
    }

    public final void setType(int type) {
        this.type = type;
    }
}
