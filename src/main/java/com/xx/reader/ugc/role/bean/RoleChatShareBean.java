/*
 * Holds the data bundled for sharing a role chat: the message list, role and character lists, a
 * share link, the character's name and id, and a chat type. Every value comes in through the
 * constructor. All of them except shareQurl can later be replaced through a setter. The getters
 * return the stored references rather than copies.
 */
package com.xx.reader.ugc.role.bean;

import com.xx.reader.virtualcharacter.bean.SingleMemoryBean;
import com.xx.reader.virtualcharacter.bean.XxChatCharacterBean;
import com.xx.reader.virtualcharacter.bean.XxChatRole;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class RoleChatShareBean implements Serializable {
    @Nullable
    private List<SingleMemoryBean> messages;
    @Nullable
    private List<? extends XxChatRole> roleList;
    /**
     * Final and without a setter, so the share link given to the constructor stays for the
     * object's whole life.
     */
    @Nullable
    private final String shareQurl;
    @Nullable
    private String characterName;
    @Nullable
    private String characterId;
    @Nullable
    private List<XxChatCharacterBean> xxCharacterList;
    private int chatType;


    public RoleChatShareBean(@Nullable List<SingleMemoryBean> messages, @Nullable List<? extends XxChatRole> roleList,
                             @Nullable String shareQurl, @Nullable String characterName, @Nullable String characterId,
                             @Nullable List<XxChatCharacterBean> xxCharacterList, int chatType) {
        this.messages = messages;
        this.roleList = roleList;
        this.shareQurl = shareQurl;
        this.characterName = characterName;
        this.characterId = characterId;
        this.xxCharacterList = xxCharacterList;
        this.chatType = chatType;
    }


    @Nullable
    public final String getCharacterId() {
        return this.characterId;
    }

    @Nullable
    public final String getCharacterName() {
        return this.characterName;
    }

    public final int getChatType() {
        return this.chatType;
    }

    @Nullable
    public final List<SingleMemoryBean> getMessages() {
        return this.messages;
    }

    /**
     * Returns the same list object under an unchecked cast from List<? extends XxChatRole>. Reads
     * yield XxChatRole elements, but writes through the returned list are not checked against the
     * list's real element type.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public final List<XxChatRole> getRoleList() {
        return (List<XxChatRole>) this.roleList;
    }

    @Nullable
    public final String getShareQurl() {
        return this.shareQurl;
    }

    @Nullable
    public final List<XxChatCharacterBean> getXxCharacterList() {
        return this.xxCharacterList;
    }

    public final void setCharacterId(@Nullable String characterId) {
        this.characterId = characterId;
    }

    public final void setCharacterName(@Nullable String characterName) {
        this.characterName = characterName;
    }

    public final void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public final void setMessages(@Nullable List<SingleMemoryBean> messages) {
        this.messages = messages;
    }

    /**
     * Accepts a list of any XxChatRole subtype, which getRoleList later hands out typed as
     * List<XxChatRole>.
     */
    public final void setRoleList(@Nullable List<? extends XxChatRole> roleList) {
        this.roleList = roleList;
    }

    public final void setXxCharacterList(@Nullable List<XxChatCharacterBean> xxCharacterList) {
        this.xxCharacterList = xxCharacterList;
    }
}
