package com.tencent.qcloud.tuikit.tuichat.classicui.interfaces;

import com.xx.reader.virtualcharacter.bean.XxChatCharacterBean;

/**
 * A character picked in a speaker list.
 */
public interface CharacterSelectCallback {
    void onSelect(XxChatCharacterBean character);
}
