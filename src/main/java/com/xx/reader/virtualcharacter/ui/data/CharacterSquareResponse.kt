/*
 * Holds a character square response: a status code, a message and a Data payload that groups
 * character and chat lists, tags, sort options, notices, extension info and a recommendation set.
 * Every field is a nullable or zero-defaulted property, so any part left unset stays null or 0.
 * Every nested type is Serializable, so the whole response can be serialized in one piece.
 * ChatItem is the only type with behaviour, turning a chat entry into a small JSON string.
 */
package com.xx.reader.virtualcharacter.ui.data

import com.xx.reader.api.bean.Character
import com.xx.reader.api.bean.CharacterTag
import com.xx.reader.api.bean.Owner
import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject

class CharacterSquareResponse : Serializable{
    var code: Int = 0
    var data: Data? = null
    var msg: String? = null

    class Data : Serializable{
        var character : CharacterData? = null
        var chat : ChatData? = null
        var tagInfo : List<CharacterTag>? = null
        var characterSort : List<CharacterSort>? = null
        var noticeInfo : NoticeInfo? = null
        var ext : ExtInfo? = null
        var recSet : RecSet? = null

    }

    class CharacterData : Serializable{
        var listQurl : String? = null
        var count : Int = 0
        var list : List<Character>? = null
    }

    class ChatData : Serializable{
        var listQurl : String? = null
        var count : Int = 0
        var list : List<ChatItem>? = null
        var owner : Owner? = null
    }

    class ChatItem : Serializable{
        var roomId : String? = null
        var characterId : String? = null
        var characterList : List<Character>? = null
        var roomName : String? = null
        var name : String? = null
        var avatar : String? = null
        var gender : Int = 0
        var chatType : Int = 0
        var qurl : String? = null

        /**
         * Builds {"character_id": ..., "room_id": ...}; for characters with ids "7" and null the
         * value is "7,", while a null or empty characterList falls back to characterId. A null
         * value passed to JSONObject.put drops that key, so a null roomId omits room_id.
         */
        @Throws(JSONException::class)
        fun getX5String(): String {
            val json = JSONObject()
            // Null ids become empty strings, so a single character with a null id yields "" and
            // still triggers the fallback.
            val characterIds = characterList?.joinToString(",") { it.characterId ?: "" }
            // falls back to the single characterId when the list yields no ids
            json.put("character_id", if (characterIds.isNullOrEmpty()) characterId else characterIds)
            json.put("room_id", roomId)
            return json.toString()
        }
    }

    data class CharacterSort(
        val sortName : String? = null,
        val sortDesc : String? = null,
        val sortValue : Int = 0
    ) : Serializable

    data class NoticeInfo(
        val ad1 : AD? = null,
        val ad2 : AD? = null,
        val banner : List<Banner>? = null,
    ) : Serializable
    data class Banner(
        val adId : String? = null,
        val title : String? = null,
        val resourceUrl : String? = null,
        val destUrl : String? = null,
    ) : Serializable
    data class AD(
        val title : String? = null,
        val desc : String? = null,
        val destUrl : String? = null,
    ) : Serializable

    data class ExtInfo(
        val currentTagName : List<String>? = null,
        val currentSort : Int = 0,
    ) : Serializable

    /**
     * Unlike the other data classes, RecSet has var fields and an ArrayList, so its title and list
     * can be replaced or edited after creation.
     */
    data class RecSet(
        var title : String? = null,
        var setList : ArrayList<RecItem>? = null
    ) : Serializable

    data class RecItem(
        val collectionId: Long? = null,
        val title: String? = null,
        val backgroundUrl: String? = null,
        val nightBackgroundUrl: String? = null,
        val vcList: List<CharacterBean>? = null,
        val destUrl : String? = null,
    ) : Serializable

    data class CharacterBean(
        val id : Long? = null,
        val avatar: String? = null
    ) : Serializable
}
