/*
 * Serializable snapshot of a chat to share, holding the character, the chosen messages, the share
 * link and, in group chats, the characters involved. Each constructor argument sets the property
 * of the same name, and only shareQurl is read-only.
 */
package com.xx.reader.ugc.role.bean

import com.xx.reader.virtualcharacter.bean.XxChatCharacterBean
import java.io.Serializable

public class VcChatShareBean(virtualCharacterName: String?,
                             messages: List<VcMessage>?,
                             shareQurl: String?,
                             characterId: String?,
                             from: String,
                             chatType: Int,
                             xxCharacterList: List<XxChatCharacterBean>?
) : Serializable {
    var virtualCharacterName: String? = virtualCharacterName

    var messages: List<VcMessage>? = messages;
    val shareQurl: String? = shareQurl;
    var characterId: String? = characterId;
    var from: String = from;
    var chatType:Int  = chatType ;//私聊和群聊标识
    var xxCharacterList: List<XxChatCharacterBean>? = xxCharacterList;//群聊角色
    /**
     * One message line in the share, and every field may be null.
     */
    class VcMessage(isSelf: Boolean?, faceUrl: String?, maskUserName: String?, selectText: String?) : Serializable {
        var isSelf: Boolean? = isSelf;
        var faceUrl: String? = faceUrl;//头像
        var maskUserName: String? = maskUserName;//名字
        var selectText: String? = selectText;//选项
    }

    /**
     * A chatType of 4 or 1 counts as a group chat, and any other value, such as 2, returns false.
     */
    fun groupChat():Boolean{
        return this.chatType==4||this.chatType==1;
    }

}
