package com.ixlefen.dreamer.feed.impl.data

import com.ixlefen.dreamer.ugc.api.data.UGCComment
import com.ixlefen.dreamer.ugc.api.data.UGCUser
import java.io.Serializable

class MemoryInfo : Serializable {
    /**
     * 回忆本id
     */
    var memoryBookId: String? = null
        private set

    /**
     * 回忆标题
     */
    var tittle: String? = null
        private set

    /**
     * 创作者信息
     */
    var userInfo: UGCUser? = null
        private set

    /**
     * 点赞数
     */
    var likeCount: Long = 0

    /**
     * 涉及角色列表
     */
    var characterIds: List<Long>? = null
        private set

    /**
     * 回忆本创建时间
     */
    var createTime: Long = 0
        private set

    /**
     * 批注消息列表
     */
    var msgList: List<Message>? = null
        private set

    /**
     * 点赞用户列表
     */
    var likeUserList: List<UGCUser>? = null
    var qurl: String? = null
        private set

    var commentCount: Long = 0
        private set

    /**
     * 是否点赞
     */
    var selfLike = 0
    /**
     * 精彩评论
     */
    var commentList: List<UGCComment>? = null
        private set

    var localSelfLikeAvatar: String? = null

    var localLikeAvatarList: MutableList<String>? = null

    val serverLikeUserAvatarList: MutableList<String>?
        /**
         * 从点赞用户列表中解析出头像，方便界面展示
         */
        get() {
            var serverUserLikeAvatarList: ArrayList<String>? = null
            if (likeUserList != null) {
                serverUserLikeAvatarList = ArrayList(likeUserList!!.size)
                for (ugcUser in likeUserList!!) {
                    serverUserLikeAvatarList.add(
                        ugcUser.avatar ?: ""
                    )
                }
            }
            return serverUserLikeAvatarList
        }

    override fun toString(): String {
        return "MemoryInfo(" +
                "memoryBookId=" + memoryBookId +
                ", tittle=" + tittle +
                ", likeCount=" + likeCount +
                ", selfLike=" + selfLike +
                ", selfLikeAvatar=" + localSelfLikeAvatar +
                ", likeUserAvatarList=" + localLikeAvatarList +
                ", likeUserList=" + likeUserList?.size +
                ')'
    }

    class Message(
        /**
         * 回忆消息文本
         */
        var text: String? = null,
        /**
         * 消息发送者身份类型
         */
        var senderType: Int,
        /**
         * 消息发送者id
         * **/
        var senderUserId: String? = null,
        /**
         * 消息发送者名字
         * **/
        var senderUserName: String? = null,
        /**
         * 消息发送时间
         * **/
        var msgSendTime: String? = null,
        /**
         * 精选批注称号
         * **/
        var vestName: String? = null
    ) : Serializable
}
