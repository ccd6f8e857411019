/*
 * Data for one virtual-character memory detail: its title, author, like state, visibility and
 * share settings, the chat transcript and the characters in it. All three classes extend
 * IgnoreProguard and are Serializable, and the nested types fill chatList and characterList.
 */
package com.xx.reader.ugc.role.bean

import com.xx.reader.api.IgnoreProguard
import java.io.Serializable

/**
 * 虚拟角色回忆详情
 */
class VcMemoryDetailBean(
    var title: String?,//标题
    var createYourSelf: Boolean?,
    var qurl: String?,
    var visibleType: Int?,
    var userName: String?,
    var avatarUrl: String,
    var likeFlag: String?,//是否点赞
    var likeCount: Int?,
    var createTime: String?,
    var characterName: String?,//角色名称
    var allowShare: Int?,  //是否允许分享
    var chatList: ArrayList<VcChatContent>?,
    var chatType: Int?,
    var characterList: ArrayList<Character>?,//角色列表
) : IgnoreProguard(), Serializable {
    /**
     * One message in chatList. It has text, sender, send time, a vestName and avatar, and a
     * passVestName and passAvatar. Every field may be null.
     */
    class VcChatContent(

        var text: String?,
        var senderType: Int?,
        var senderUserId: String?,
        var senderUserName: String?,
        var msgSendTime: String?,
        var vestName: String?,
        var avatar: String?,
        var passVestName: String?,
        var passAvatar: String?
    ) : IgnoreProguard(), Serializable

    /**
     * One entry in characterList, with an id, name and avatar, each of which may be null.
     */
    class Character(
        var characterId: String?,
        var name: String?,  //角色名
        var avatar: String?,
    ) : IgnoreProguard(), Serializable
}
