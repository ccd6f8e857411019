/*
 * Declares the two sharing operations an implementation must supply: onDreamShare takes a context,
 * a character id and a dream title and text, and onMessageShare takes selected memories together
 * with the chat's members, titles, background URL, characters and an int share type.
 */
package com.tencent.qcloud.tuikit.tuichat;

import android.content.Context;

import com.xx.reader.virtualcharacter.bean.SingleMemoryBean;
import com.xx.reader.virtualcharacter.bean.XxChatCharacterBean;
import com.xx.reader.virtualcharacter.bean.XxChatRole;

import java.util.List;

public interface IXXBusinessApi {

    void onDreamShare(Context context, String characterId, String title, String dream);

    void onMessageShare(Context context,
                        String characterId,
                        List<SingleMemoryBean> selectedList,
                        List<? extends XxChatRole> members,
                        String chatTitle,
                        String dreamTitle,
                        String chatBgUrl,
                        List<XxChatCharacterBean> characterList,
                        int shareType);
}
