/*
 * The UGC part's service, an ARouter IProvider: it opens the story and memory detail pages, starts
 * story editing and creation, and likes resources through suspend calls that answer with a
 * NetResult.
 */
package com.ixlefen.dreamer.ugc.api

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.facade.template.IProvider
import com.ixlefen.dreamer.common.listener.ICommonCallback
import com.ixlefen.dreamer.common.net.NetResult
import com.ixlefen.dreamer.ugc.api.data.LikeReq
import com.ixlefen.dreamer.ugc.api.data.LikeResp

interface UGCApi : IProvider {
    /**
     * A null storyId is passed on as it stands; the call alone does not tell whether that edits or
     * creates.
     */
    fun openStoryEdit(context: Context?, storyId: String?, characterId: String?)

    fun openStoryDetail(context: Context?, storyId: String, openComment: Boolean, openCommentEditor: Boolean, needCharacter: Int)

    fun openDreamDetail(context: Context?, memoryId: String?, roomId: String?, openComment: Boolean, openCommentEditor: Boolean)

    /**
     * The outcome returns to activity under requestCode.
     */
    fun startStoryCreateForResult(activity: Activity, requestCode: Int, callbackMethod: String?, characterId: String?, characterVisibleType: Int)

    /**
     * Likes (operateType 3) or unlikes (4) the resource named by the request's businessType.
     */
    suspend fun like(likeReq: LikeReq): NetResult<LikeResp>

    /**
     * [like] for a story.
     */
    suspend fun likeStory(likeReq: LikeReq): NetResult<LikeResp>

    fun showWithHistoryStoryDialog(activity: FragmentActivity, storyId: String?, qurl: String?, callback: ICommonCallback?)

    /**
     * Starts story creation from any Context, without a request code.
     */
    fun openStoryCreate(context: Context?, characterId: String?, characterVisibleType: Int)
}
