/*
 * Exposes the UGC feature to other modules through ARouter, turning UGCApi calls into launches of
 * story and dream screens, a history-story dialog, and like requests. The screen methods forward
 * their arguments to static helpers on the activities. openStoryEdit and openStoryCreate first
 * drop calls that have no context or id, while the other screen methods pass everything through
 * unchecked. The like path builds a Retrofit service on each call and maps failures to a
 * network-error result, and likeStory tags the request before delegating to like. init is empty,
 * so nothing has to run before the other methods.
 */
package com.ixlefen.dreamer.ugc.impl

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.ixlefen.dreamer.common.listener.ICommonCallback
import com.ixlefen.dreamer.common.net.NetResult
import com.ixlefen.dreamer.common.net.RetrofitFactory
import com.ixlefen.dreamer.ugc.api.UGCApi
import com.ixlefen.dreamer.ugc.api.UGCInterface
import com.ixlefen.dreamer.ugc.api.data.LikeReq
import com.ixlefen.dreamer.ugc.api.data.LikeResp
import com.ixlefen.dreamer.ugc.api.data.UGCBizType
import com.ixlefen.dreamer.ugc.impl.dream.DreamDetailActivity
import com.ixlefen.dreamer.ugc.impl.story.StoryDetailActivity
import com.ixlefen.dreamer.ugc.impl.story.WithHistoryStoryDialog
import com.ixlefen.dreamer.ugc.impl.story.create.activity.StoryCreateActivity
import com.ixlefen.dreamer.ugc.impl.story.create.activity.StoryEditActivity

/**
 * Callers look this implementation up by this route path rather than by referencing the class.
 */
@Route(path = "/ugc/api")
class UGCImpl : UGCApi {
    override fun init(context: Context?) {}
    override fun startStoryCreateForResult(
        activity: Activity,
        requestCode: Int,
        callbackMethod: String?,
        characterId: String?,
        characterVisibleType: Int
    ) {
        // Nothing is checked here, unlike openStoryCreate, so null ids reach
        // StoryCreateActivity.launchForResult as given.
        StoryCreateActivity.launchForResult(
            activity,
            requestCode,
            callbackMethod,
            characterId,
            characterVisibleType
        )
    }

    override fun openStoryEdit(context: Context?, storyId: String?, characterId: String?) {
        // A null context or an empty storyId makes this a silent no-op, which is what keeps the
        // !! below from throwing.
        if (context != null && !TextUtils.isEmpty(storyId)) {
            StoryEditActivity.launch(context, storyId!!, characterId)
        }
    }

    override fun openStoryDetail(
        context: Context?,
        storyId: String,
        openComment: Boolean,
        openCommentEditor: Boolean,
        needCharacter: Int
    ) {
        // A null context is forwarded as is, so StoryDetailActivity.start must handle it.
        StoryDetailActivity.start(
            context,
            storyId,
            openComment,
            openCommentEditor,
            needCharacter
        )
    }

    override fun openDreamDetail(
        context: Context?,
        memoryId: String?,
        roomId: String?,
        openComment: Boolean,
        openCommentEditor: Boolean
    ) {
        // memoryId and roomId may both be null and are forwarded without checks.
        DreamDetailActivity.start(
            context,
            memoryId,
            roomId,
            openComment,
            openCommentEditor
        )
    }

    override fun openStoryCreate(context: Context?, characterId: String?, characterVisibleType: Int) {
        // The same guard applies here. This launches StoryCreateActivity without a request code,
        // so unlike startStoryCreateForResult no result comes back.
        if (context != null && !TextUtils.isEmpty(characterId)) {
            StoryCreateActivity.launch(context, characterId!!, characterVisibleType)
        }
    }

    override fun showWithHistoryStoryDialog(
        activity: FragmentActivity,
        storyId: String?,
        qurl: String?,
        callback: ICommonCallback?
    ) {
        // The story id, qurl and callback are set as properties after creation, so they must be
        // assigned before show is called.
        val withHistoryStoryDialog: WithHistoryStoryDialog = WithHistoryStoryDialog.newInstance()
        withHistoryStoryDialog.storyId = storyId
        withHistoryStoryDialog.qurl = qurl
        withHistoryStoryDialog.iCommonCallback = callback
        withHistoryStoryDialog.show(activity.supportFragmentManager, "withHistoryDialog")

    }

    /**
     * Any exception other than cancellation, including one thrown while building the service,
     * becomes NetResult.networkError() instead of reaching the caller's coroutine.
     */
    override suspend fun like(likeReq: LikeReq): NetResult<LikeResp> {
        return try {
            // A new service proxy is created from the shared Retrofit instance on every call.
            val apiService = RetrofitFactory
                .getRetrofit()
                .create(UGCInterface::class.java)
            apiService.likeComment(likeReq)
        } catch (e: java.util.concurrent.CancellationException) {
            throw e
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            NetResult.networkError()
        }
    }

    override suspend fun likeStory(likeReq: LikeReq): NetResult<LikeResp> {
        // This overwrites any businessType the caller set and changes the passed object itself, so
        // a LikeReq reused later still carries this type.
        likeReq.businessType = UGCBizType.getSecondType()
        return like(likeReq)
    }
}
