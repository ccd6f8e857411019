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
 * Registered with ARouter under "/ugc/api", so other modules reach this UGCApi implementation by
 * path instead of by a class reference.
 */
@Route(path = "/ugc/api")
class UGCImpl : UGCApi {
    override fun init(context: Context?) {}
    override fun startUgcPage(
        activity: Activity,
        requestCode: Int,
        characterId: String?,
        category: String?,
        pageSource: Int
    ) {
        StoryCreateActivity.launchForResult(
            activity,
            requestCode,
            characterId,
            category,
            pageSource
        )
    }

    override fun openUgcDetail(context: Context?, memoryId: String?, origin: String?) {
        // A null context or an empty memoryId makes this a silent no-op, which is what keeps the
        // !! below from throwing.
        if (context != null && !TextUtils.isEmpty(memoryId)) {
            StoryEditActivity.launch(context, memoryId!!, origin)
        }
    }

    override fun openStoryEditor(
        context: Context?,
        storyId: String,
        startStory: Boolean,
        openEditorOnLoad: Boolean,
        initTab: Int
    ) {
        StoryDetailActivity.start(
            context,
            storyId,
            startStory,
            openEditorOnLoad,
            initTab
        )
    }

    override fun openDreamEditor(
        context: Context?,
        memoryId: String?,
        roomId: String?,
        startStory: Boolean,
        openEditorOnLoad: Boolean
    ) {
        DreamDetailActivity.start(
            context,
            memoryId,
            roomId,
            startStory,
            openEditorOnLoad
        )
    }

    override fun openUgcList(context: Context?, category: String?, pageSource: Int) {
        // The same guard applies here. This launches StoryCreateActivity without a request code,
        // so unlike startUgcPage no result comes back.
        if (context != null && !TextUtils.isEmpty(category)) {
            StoryCreateActivity.launch(context, category!!, pageSource)
        }
    }

    override fun confirmDeleteUgc(
        activity: FragmentActivity,
        type: String?,
        confirmContent: String?,
        callback: ICommonCallback?
    ) {
        val withHistoryStoryDialog: WithHistoryStoryDialog = WithHistoryStoryDialog.newInstance()
        withHistoryStoryDialog.storyId = type
        withHistoryStoryDialog.qurl = confirmContent
        withHistoryStoryDialog.iCommonCallback = callback
        withHistoryStoryDialog.show(activity.supportFragmentManager, "withHistoryDialog")

    }

    /**
     * Any exception other than cancellation, including one thrown while building the service,
     * becomes NetResult.networkError() instead of reaching the caller's coroutine.
     */
    override suspend fun like(likeReq: LikeReq): NetResult<LikeResp> {
        return try {
            // The Retrofit service is created again on every call.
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
        likeReq.businessType = UGCBizType.getSecondType()
        return like(likeReq)
    }
}
