/*
 * Holds the endpoint URLs for the virtual-character feature, each built by appending a fixed path
 * to ServerUrl.serverUrl. Related paths are grouped under nested objects, and H5 keeps its one URL
 * in a companion object. Every value is computed once, when its enclosing object or companion is
 * first initialized, so a later change to ServerUrl.serverUrl would not reach URLs that were
 * already built. Two entries carry @JvmField so that Java code can read them as plain static
 * fields.
 */
package com.xx.reader.virtualcharacter.net

import com.xx.reader.appconfig.ServerUrl
import kotlin.jvm.JvmField

object VCServerUrl {

    /**
     * There is no shared prefix constant: each entry spells out its full path, and the prefixes
     * vary (xxsy/im, user/im, im), so a path copied from a neighbouring entry may need its prefix
     * changed.
     */
    val initAndGetRoomInfoUrl = "${ServerUrl.serverUrl}xxsy/im/characterChat/initAndGetRoomInfoForward"

    val getUploadUrlListV2Url = "${ServerUrl.serverUrl}xxsy/im/characterHome/getUploadUrlListV2"

    @JvmField
    val transferredChatRecordUrl = "${ServerUrl.serverUrl}user/im/getTransferredChatRecord"

    @JvmField
    val reportChatTransferSuccessUrl = "${ServerUrl.serverUrl}user/im/reportChatTransferSuccess"

    val loadMemoryBookUrl = "${ServerUrl.serverUrl}xxsy/im/characterChat/loadMemoryBook"

    val createMemoryBookUrl = "${ServerUrl.serverUrl}xxsy/im/characterChat/createMemoryBook"

    val delChatMsgUrl = "${ServerUrl.serverUrl}xxsy/im/characterChat/delChatMsg"

    /**
     * This restartUrl points under characterChat. Story.restartUrl has the same name but a
     * different endpoint, so references to either one must be qualified.
     */
    val restartUrl = "${ServerUrl.serverUrl}xxsy/im/characterChat/restart"

    /**
     * This string is the same as characterMemoryDetailUrl further down, and
     * Discovery.memoryLikeUrl is the same as characterMemoryLikeUrl. Editing one of these leaves
     * its twin unchanged.
     */
    val memoryDetailUrl = "${ServerUrl.serverUrl}xxsy/im/characterHome/memoryDetail"

    val groupChatUrl = "${ServerUrl.serverUrl}xxsy/im/characterChat/groupChat/chat"

    val groupChatChangeUrl = "${ServerUrl.serverUrl}xxsy/im/characterChat/groupChat/change"

    val dreamEnergiesUrl = "${ServerUrl.serverUrl}im/business/goods/dreamEnergies"

    val propsGetUrl = "${ServerUrl.serverUrl}im/business/goods/props"

    val propsPurchaseUrl = "${ServerUrl.serverUrl}im/business/goods/purchase"

    val myCharacterListUrl = "${ServerUrl.serverUrl}im/character/home/myCharacterListByType"

    val avatarCardInfoUrl = "${ServerUrl.serverUrl}xxsy/im/business/avatarCardInfo"

    class H5 {
        companion object {
            val confirmAgreementUrl = "${ServerUrl.serverUrl}xxsy/im/business/confirmAgreement"
        }
    }

    /**
     * Each nested object is initialized separately on first access, and its URLs are built from
     * ServerUrl.serverUrl as it stands at that moment.
     */
    object CharacterHome {

        val createCharacterLimitUrl =
            "${ServerUrl.serverUrl}xxsy/im/characterHome/createCharacter/limit"

        val autoGenerationUrl =
            "${ServerUrl.serverUrl}im/character/home/baseinfo/autoGeneration"

        val generateImageUrl = "${ServerUrl.serverUrl}im/character/home/generateImage"

        val preCreateUrl = "${ServerUrl.serverUrl}xxsy/im/characterHome/preCreate"

        val createUrl = "${ServerUrl.serverUrl}xxsy/im/characterHome/create"

        val detailUrl = "${ServerUrl.serverUrl}xxsy/im/characterHome/detail"

        val preEditUrl = "${ServerUrl.serverUrl}xxsy/im/characterHome/preEdit"

        val editUrl = "${ServerUrl.serverUrl}xxsy/im/characterHome/edit"

        val tagUrl = "${ServerUrl.serverUrl}xxsy/im/characterHome/tag"

        val autoAuditUrl = "${ServerUrl.serverUrl}xxsy/im/characterHome/autoAudit"
    }

    object Discovery {

        val squareUrl = "${ServerUrl.serverUrl}xxsy/im/characterDiscovery/square"

        val listCharacterUrl = "${ServerUrl.serverUrl}xxsy/im/characterDiscovery/listCharacter"

        val mineUrl = "${ServerUrl.serverUrl}xxsy/im/characterDiscovery/mine"

        val myCharacterUrl = "${ServerUrl.serverUrl}xxsy/im/characterDiscovery/myCharacter"

        val listMemoryUrl = "${ServerUrl.serverUrl}xxsy/im/characterDiscovery/listMemory"

        val chatRoomMemoryListUrl = "${ServerUrl.serverUrl}xxsy/im/characterChat/chatRoomMemoryList"

        val memoryLikeUrl = "${ServerUrl.serverUrl}xxsy/im/characterHome/memoryLike"

        val chatListUrl = "${ServerUrl.serverUrl}xxsy/im/characterDiscovery/chatList"

        /**
         * searchCharacterUrl and aiSearchUrl below resolve to the same im/rec/search/result
         * endpoint.
         */
        val searchCharacterUrl = "${ServerUrl.serverUrl}im/rec/search/result"

        val groupRoomCreateUrl = "${ServerUrl.serverUrl}xxsy/im/characterChat/groupRoomCreate"

        val querySameCharacterRoomListUrl =
            "${ServerUrl.serverUrl}xxsy/im/characterChat/querySameCharacterRoomList"

        val hotSearchUrl = "${ServerUrl.serverUrl}im/rec/search/popular"

        val searchAssociationUrl = "${ServerUrl.serverUrl}im/rec/search/association"

        val aiSearchUrl = "${ServerUrl.serverUrl}im/rec/search/result"

        val hideRoomUrl = "${ServerUrl.serverUrl}xxsy/im/characterChat/hideRoom"
    }
    object DreamDetail {

        val topMemoryUrl = "${ServerUrl.serverUrl}xxsy/im/characterHome/topMemory"

        val memoryOperationUrl = "${ServerUrl.serverUrl}xxsy/im/characterHome/memoryOperation"

        val banMemoryUrl = "${ServerUrl.serverUrl}xxsy/im/characterHome/banMemory"
    }
    object Store {

        val goodsDetailUrl = "${ServerUrl.serverUrl}im/business/goods/goodsDetail"

        val goodsUseUrl = "${ServerUrl.serverUrl}im/business/goods/use"

        val freeGetUrl = "${ServerUrl.serverUrl}im/business/goods/freeGet"

    }

    val characterMemoryDetailUrl = "${ServerUrl.serverUrl}xxsy/im/characterHome/memoryDetail"

    val characterMemoryLikeUrl = "${ServerUrl.serverUrl}xxsy/im/characterHome/memoryLike"

    val preVoteUrl = "${ServerUrl.serverUrl}xxsy/im/characterChat/preVote"

    val voteUrl = "${ServerUrl.serverUrl}xxsy/im/characterChat/vote"

    /**
     * Story mixes story paths with comment paths. likeUrl, deleteUrl, createUrl and listUrl point
     * under im/character/comment, and myStoryUrl points under xxsy/im/characterDiscovery.
     */
    object Story {

        val exitUrl = "${ServerUrl.serverUrl}im/character/story/exit"

        val restartUrl = "${ServerUrl.serverUrl}im/character/story/restart"

        val banUrl = "${ServerUrl.serverUrl}im/character/story/ban"

        /**
         * Story.detailUrl and CharacterHome.detailUrl share a name but not a path, so an
         * unqualified detailUrl depends on which object is imported.
         */
        val detailUrl = "${ServerUrl.serverUrl}im/character/story/detail"

        val likeUrl = "${ServerUrl.serverUrl}im/character/comment/like"

        val deleteUrl = "${ServerUrl.serverUrl}im/character/comment/delete"

        val stickyTopUrl = "${ServerUrl.serverUrl}im/character/story/stickyTop"

        val preCreateOrEditUrl = "${ServerUrl.serverUrl}im/character/story/preCreateOrEdit"

        val createOrEditUrl = "${ServerUrl.serverUrl}im/character/story/createOrEdit"

        val editEchoUrl = "${ServerUrl.serverUrl}im/character/story/editEcho"

        val demoUrl = "${ServerUrl.serverUrl}im/character/story/demo"

        val createUrl = "${ServerUrl.serverUrl}im/character/comment/create"

        val listUrl = "${ServerUrl.serverUrl}im/character/comment/list"

        val myStoryUrl = "${ServerUrl.serverUrl}xxsy/im/characterDiscovery/myStory"
    }

}
