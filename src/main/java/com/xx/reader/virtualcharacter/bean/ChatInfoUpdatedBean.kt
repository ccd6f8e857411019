/*
 * Serializable record of updated chat info: scene, room id, character id, and the user's nickname
 * and avatar.
 */
package com.xx.reader.virtualcharacter.bean

import java.io.Serializable

data class ChatInfoUpdatedBean(
    var scene: Int?,
    var roomId: String?,
    var characterId: String?,
    var user:User?
):Serializable {

    /**
     * Returns true only when scene is 2; a null scene gives false.
     */
    fun fromDreamRoomSetting(): Boolean {
        return scene != null && scene == 2
    }

    data class User(
        var nickName:String?,//用户昵称
        var avatar:String?//用户头像
    ):Serializable
}
