/*
 * Bundles a room id, the characters involved, a deleted-character flag, an extra string, an
 * authority value and the message items. The single six-argument constructor is the only way to
 * build one, and setters may replace any of the values afterwards.
 */
package com.xx.reader.virtualcharacter.ui.data;

import com.xx.reader.virtualcharacter.bean.UploadMemoryBean;
import com.xx.reader.virtualcharacter.bean.XxChatCharacterBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class SaveMemoryBean implements Serializable {

    @Nullable
    private Integer authority;

    @Nullable
    private List<XxChatCharacterBean> characters;

    @Nullable
    private String imRoomId;

    /**
     * Declared as ArrayList rather than List, so the constructor and setter accept only ArrayList
     * instances.
     */
    @Nullable
    private ArrayList<UploadMemoryBean.MemoryItem> messages;

    @Nullable
    private String x5String;
    private int hasDeletedCharacter;

    /**
     * Parameters come in a different order from the field declarations, with hasDeletedCharacter
     * third and messages last. Each argument, including both lists, is stored by reference without
     * copying.
     */
    public SaveMemoryBean(@Nullable String imRoomId, @Nullable List<XxChatCharacterBean> characters, int hasDeletedCharacter, @Nullable String x5String, @Nullable Integer authority, @Nullable ArrayList<UploadMemoryBean.MemoryItem> messages) {
        this.imRoomId = imRoomId;
        this.characters = characters;
        this.hasDeletedCharacter = hasDeletedCharacter;
        this.x5String = x5String;
        this.authority = authority;
        this.messages = messages;
    }

    @Nullable
    public final Integer getAuthority() {
        return this.authority;
    }

    @Nullable
    public final List<XxChatCharacterBean> getCharacters() {
        return this.characters;
    }

    public final int getHasDeletedCharacter() {
        return this.hasDeletedCharacter;
    }

    @Nullable
    public final String getImRoomId() {
        return this.imRoomId;
    }

    @Nullable
    public final ArrayList<UploadMemoryBean.MemoryItem> getMessages() {
        return this.messages;
    }

    @Nullable
    public final String getX5String() {
        return this.x5String;
    }

    /**
     * True only for exactly 1: a stored 0 gives false, and so does any other value such as 2 or
     * -1. getHasDeletedCharacter returns the raw int.
     */
    public final boolean hasDeletedCharacter() {
        return this.hasDeletedCharacter == 1;
    }

    public final void setAuthority(@Nullable Integer authority) {
        this.authority = authority;
    }

    public final void setCharacters(@Nullable List<XxChatCharacterBean> characters) {
        this.characters = characters;
    }

    public final void setHasDeletedCharacter(int hasDeletedCharacter) {
        this.hasDeletedCharacter = hasDeletedCharacter;
    }

    public final void setImRoomId(@Nullable String imRoomId) {
        this.imRoomId = imRoomId;
    }

    public final void setMessages(@Nullable ArrayList<UploadMemoryBean.MemoryItem> messages) {
        this.messages = messages;
    }

    public final void setX5String(@Nullable String x5String) {
        this.x5String = x5String;
    }
}
