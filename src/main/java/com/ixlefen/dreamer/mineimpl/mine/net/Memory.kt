/*
 * Serializable data model for a saved chat memory, holding its messages, characters, owner and
 * like and comment counts, with a helper that packs the character ids, room id, chat type and
 * memory id into one JSON string.
 */
package com.ixlefen.dreamer.mineimpl.mine.net

import com.xx.reader.api.bean.Character
import com.xx.reader.api.bean.Owner
import java.io.Serializable
import org.json.JSONObject

data class Memory(
        var memoryBookId: String? = null,
        var ugcId: String? = null,
        var characterId: String? = null,
        var tittle: String? = null,
        var msgCount: Int,
        var msgList: List<Message>? = null,
        var likeCount: Long,
        var selfLike: Int,
        var createTime: String? = null,
        var owner: Owner?= null,
        var qurl: String?= null,
        var characterList: List<Character>? = null,
        var originRoomId: String? = null,
        var chatType: Int = 0,
        var commentCount: Long = 0,
) : Serializable {

    data class Message(
            var text: String? = null,
            var senderType: Int,
            var senderUserId: String? = null,
            var senderUserName: String? = null,
            var msgSendTime: String? = null,
    ) : Serializable

    /**
     * JSON with the comma-joined character ids, room id, chat type and memory id.
     */
    fun getX5String(): String {
        val jsonObject = JSONObject()
        // A null characterList makes this value null, which org.json's put treats as removing the
        // key, so character_id is then left out; two characters with ids a and b give "a,b".
        jsonObject.put("character_id", this.characterList?.joinToString(separator = ",") { it.characterId.toString() })
        jsonObject.put("room_id", this.originRoomId)
        jsonObject.put("chat_type", this.chatType)
        jsonObject.put("memory_id", this.memoryBookId)
        return jsonObject.toString()
    }
}
