/*
 * Holds a character's avatar, id, name and one int flag behind plain accessors with no checks; the
 * text starts null and the flag starts at 0.
 */
package com.ixlefen.dreamer.ugc.api.data;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

public final class CharacterModel implements Serializable {
    @Nullable
    private String avatar;
    /**
     * DreamDetail.hasSelfCreatedCharacter matches a character only when this equals 1, so the
     * default 0 never counts there.
     */
    private int characterCreateYourSelf;
    @Nullable
    private String characterId;
    @Nullable
    private String characterName;

    @Nullable
    public final String getAvatar() {
        return this.avatar;
    }

    public final int getCharacterCreateYourSelf() {
        return this.characterCreateYourSelf;
    }

    @Nullable
    public final String getCharacterId() {
        return this.characterId;
    }

    @Nullable
    public final String getCharacterName() {
        return this.characterName;
    }

    public final void setAvatar(@Nullable String avatar) {
        this.avatar = avatar;
    }

    public final void setCharacterCreateYourSelf(int characterCreateYourSelf) {
        this.characterCreateYourSelf = characterCreateYourSelf;
    }

    public final void setCharacterId(@Nullable String characterId) {
        this.characterId = characterId;
    }

    public final void setCharacterName(@Nullable String characterName) {
        this.characterName = characterName;
    }
}
