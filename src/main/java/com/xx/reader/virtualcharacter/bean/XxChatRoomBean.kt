/*
 * Holds one chat room's state (ids, characters, permissions, decorations and timing) as a
 * serializable bean, with helpers that read flags and build values from it. copyFromBean
 * overwrites most fields from another bean by plain assignment, so both beans then share the same
 * lists and nested objects. getX5JsonObject and getX5String build the same JSON payload from
 * roomId, chatType, characterList and chatBubbles: the first returns the object, the second its
 * text. replaceOrAddZipUrl edits bubbleList in place and does nothing while that list is null.
 */
package com.xx.reader.virtualcharacter.bean

import android.text.TextUtils
import com.xx.reader.api.bean.bubble.BubbleInfo
import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject

open class XxChatRoomBean : Serializable {
    var roomId: String? = null
    var bookId: String? = null
    /**
     * Defaults to TYPE_VR_CHAT, so virtualCharacterChat() is true until another type is set.
     */
    var type: Int = TYPE_VR_CHAT
    var characterVisibleType: Int = 0
    var authority: Int = 0
    var memoryLimit: Int = 0
    var shareLimit: Int = 0
    var characterId: String? = null
    var characterName: String? = null
    var characterQurl: String? = null
    var shareQurl: String? = null
    var notification: XxChatNotificationBean? = null
    var allowShare: Int = 0
    var user: XxChatOwnerBean? = null
    var groupRoomSettingUrl: String? = null
    var leadGroupRoomSettingUrl: String? = null
    var groupName: String? = null
    var characterList: MutableList<XxChatCharacterBean>? = null
    var roleList: List<XxChatRole>? = null
    var createRoomQurl: String? = null
    var showCreateGroup: Boolean = false
    /**
     * Only GROUP_TYPE_SINGLE_CHAT (3) and GROUP_TYPE_GROUP_CHAT (4) are tested; any other value
     * makes both groupChat() and singleChat() false and sends chat_type 0 in the X5 payload.
     */
    var chatType: Int = 0
    var canCreateGroup: Boolean = false
    var storyTitle: String? = null
    var storyQurl: String? = null
    var chatFrequencyTips: String? = null
    var backgroundUrl: String? = null
    var background: ChatBackground? = null
    var chatBubbles: ChatBubbleDecorationBean? = null
    var chatEgg: ChatEggBean? = null
    var storyDetailQurl: String? = null
    var storyId: String? = null
    // 用户对话亲密度
    var userIntimate: XxUserIntimateBean? = null

    // 角色小记气泡装饰
    var characterBubble: ChatBubbleDecorationBean? = null

    var sdkAppId: Int = 0
    var userId: String? = null
    var userSign: String? = null

    var activeSend: Boolean = false

    /**
     * Nullable, but starts at 0L rather than null.
     */
    var chatFrequencyTime: Long? = 0L

    // 1 群聊，2 单聊
    var apiType: Int? = null

    /**
     * While null, replaceOrAddZipUrl cannot add or update entries.
     */
    var bubbleList: MutableList<BubbleInfo>? = null

    // 有无已删除角色
    var hasDeletedCharacter: Int = 0

    // 角色删除后是否允许继续聊天
    var allowChatAfterDelete: Int = 0

    // 用户发表情回应权限
    var emojiReactEnable: Boolean = true


    // 进入房间的时间点
    var enterRoomTime: Long = 0L

    // 是否开启剧情更新推送
    var pushStoryUpdate: Boolean = false

    /**
     * Only the value 1 allows chatting; 0 or any other number gives false.
     */
    fun ableChatAfterDeleted(): Boolean {
        return allowChatAfterDelete == 1
    }

    /**
     * A null source leaves this bean untouched. bookId, type, roleList, sdkAppId, userId and
     * userSign are not copied and keep their current values.
     */
    fun copyFromBean(roomDetailBean: XxChatRoomBean?) {
        if (roomDetailBean == null) {
            return
        }
        roomId = roomDetailBean.roomId
        characterId = roomDetailBean.characterId
        notification = roomDetailBean.notification
        allowShare = roomDetailBean.allowShare
        characterQurl = roomDetailBean.characterQurl
        characterName = roomDetailBean.characterName
        shareQurl = roomDetailBean.shareQurl
        characterVisibleType = roomDetailBean.characterVisibleType
        authority = roomDetailBean.authority
        memoryLimit = roomDetailBean.memoryLimit
        shareLimit = roomDetailBean.shareLimit
        groupName = roomDetailBean.groupName
        user = roomDetailBean.user
        groupRoomSettingUrl = roomDetailBean.groupRoomSettingUrl
        leadGroupRoomSettingUrl = roomDetailBean.leadGroupRoomSettingUrl
        characterList = roomDetailBean.characterList
        createRoomQurl = roomDetailBean.createRoomQurl
        showCreateGroup = roomDetailBean.showCreateGroup
        chatType = roomDetailBean.chatType
        canCreateGroup = roomDetailBean.canCreateGroup
        storyTitle = roomDetailBean.storyTitle
        storyQurl = roomDetailBean.storyQurl
        backgroundUrl = roomDetailBean.backgroundUrl
        background = roomDetailBean.background
        userIntimate = roomDetailBean.userIntimate
        chatBubbles = roomDetailBean.chatBubbles
        chatEgg = roomDetailBean.chatEgg
        activeSend = roomDetailBean.activeSend
        chatFrequencyTime = roomDetailBean.chatFrequencyTime
        chatFrequencyTips = roomDetailBean.chatFrequencyTips
        hasDeletedCharacter = roomDetailBean.hasDeletedCharacter
        allowChatAfterDelete = roomDetailBean.allowChatAfterDelete
        emojiReactEnable = roomDetailBean.emojiReactEnable
        characterBubble = roomDetailBean.characterBubble
        storyDetailQurl = roomDetailBean.storyDetailQurl
        storyId = roomDetailBean.storyId
        apiType = roomDetailBean.apiType
        bubbleList = roomDetailBean.bubbleList
        enterRoomTime = roomDetailBean.enterRoomTime
        pushStoryUpdate = roomDetailBean.pushStoryUpdate
    }

    /**
     * Only the value 1 counts as having a deleted character.
     */
    fun existDeletedCharacter(): Boolean {
        return hasDeletedCharacter == 1
    }

    /**
     * Characters with ids "a", null and "b" give "a,,b", so a null id still keeps its slot; a null
     * list gives "".
     */
    fun getCharacterIds(): String {
        return characterList?.joinToString(
            ",",
            transform = { it.characterId ?: "" }) ?: ""
    }

    /**
     * Returns "" when the list is null or empty, or when the first character has no name.
     */
    fun getFirstCharacterName(): String {
        return characterList?.firstOrNull()?.characterName ?: ""
    }

    /**
     * Builds exactly the same string as getCharacterIds.
     */
    fun getNewCharacterId(): String {
        return characterList?.joinToString(
            ",",
            transform = { it.characterId ?: "" }) ?: ""
    }

    /**
     * On a JSONException the stack trace is printed and the object is returned with whatever keys
     * were put before the failure.
     */
    fun getX5JsonObject() = JSONObject().apply {
        try {
            put("from", "character")
            // With org.json, putting a null roomId leaves room_id out of the object.
            put("room_id", roomId)
            // Maps the group-chat type 4 to 1 and every other chatType to 0.
            if (chatType == GROUP_TYPE_GROUP_CHAT) {
                put("chat_type", 1)
            } else {
                put("chat_type", 0)
            }
            // The key is present whenever the list is non-null, so an empty list sends "".
            characterList?.let {
                put("character_id", it.joinToString(separator = ",", transform = { it.characterId?: "" }))
            }
            // The bubble id is sent as a Long and only when both chatBubbles and its id are
            // non-null.
            chatBubbles?.id?.let { put("chat_bubble_id", it.toLong()) }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the same payload as getX5JsonObject but returns "" instead of a partial result when a
     * JSONException is thrown.
     */
    fun getX5String():String {
        return try {
            JSONObject().apply {
                put("from", "character")
                put("room_id", roomId)
                if (chatType == GROUP_TYPE_GROUP_CHAT) {
                    put("chat_type", 1)
                } else {
                    put("chat_type", 0)
                }
                characterList?.let {
                    put("character_id", it.joinToString(separator = ",", transform = { it.characterId?: "" }))
                }
                chatBubbles?.id?.let { put("chat_bubble_id", it.toLong()) }
            }.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
            ""
        }
    }

    fun groupChat(): Boolean {
        return chatType == GROUP_TYPE_GROUP_CHAT
    }

    fun singleChat(): Boolean {
        return chatType == GROUP_TYPE_SINGLE_CHAT
    }

    fun virtualCharacterChat(): Boolean {
        return type == TYPE_VR_CHAT
    }

    /**
     * Matches by id with TextUtils.equals. The first matching bubble gets the new zip URL; with no
     * match, a new BubbleInfo is appended. A null or empty id or URL changes nothing.
     */
    fun replaceOrAddZipUrl(bubbleId: String?, tempZipUrl: String?) {
        if (bubbleId.isNullOrEmpty() || tempZipUrl.isNullOrEmpty()) {
            return
        }
        val oldBean = bubbleList?.find { TextUtils.equals(it.id, bubbleId) }
        if (oldBean == null) {
            bubbleList?.add(BubbleInfo(bubbleId, tempZipUrl))
        } else {
            oldBean.zipUrl = tempZipUrl
        }
    }

    /**
     * Reads apiType rather than chatType: 1 means group chat, 2 single chat, and a null apiType
     * makes both checks false.
     */
    fun realGroupChat() = apiType == 1

    fun realSingleChat() = apiType == 2

    /**
     * chatType values and type values share no number, so each is compared only against its own
     * constants.
     */
    companion object {
        const val TYPE_VR_CHAT = 1
        const val GROUP_TYPE_SINGLE_CHAT = 3
        const val GROUP_TYPE_GROUP_CHAT = 4
    }
}
