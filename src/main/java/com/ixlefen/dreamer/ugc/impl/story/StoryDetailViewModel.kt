/*
 * Runs a story screen's network actions as coroutines in viewModelScope, each creating a Retrofit
 * service from RetrofitFactory: fetching details, pinning, blocking, posting a comment and
 * deleting. Detail loads share one long-lived LiveData and record currentStoryId. Every other
 * action returns a fresh LiveData for that single call. In each action, the server's NetResult is
 * posted on success, and NetResult.networkError() is posted when any Exception is thrown.
 */
package com.ixlefen.dreamer.ugc.impl.story

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.qq.reader.component.logger.Logger
import com.ixlefen.dreamer.common.net.NetResult
import com.ixlefen.dreamer.common.net.RetrofitFactory
import com.ixlefen.dreamer.ugc.api.data.StoryDetail
import com.ixlefen.dreamer.ugc.api.data.UGCBizType
import com.ixlefen.dreamer.ugc.api.data.UgcPostData
import com.ixlefen.dreamer.ugc.impl.comment.CommentListSheet
import com.ixlefen.dreamer.ugc.impl.comment.UGCInterface
import kotlinx.coroutines.launch

class StoryDetailViewModel(app: Application) : AndroidViewModel(app) {
    private val logTag = "StoryDetailViewModel"
    /**
     * Shared by all loadStoryDetail calls, so overlapping loads post in the order they finish, not
     * the order they were started.
     */
    val storyDetailLiveData = MutableLiveData<NetResult<StoryDetail>>()
    /**
     * Set before the request is launched, so it holds the last requested id even if that load
     * fails.
     */
    var currentStoryId: String? = null
        private set

    fun loadStoryDetail(storyId: String?, needCharacter: Int) {
        // TextUtils.isEmpty is true for both null and "", and in that case nothing is posted to
        // storyDetailLiveData.
        if (TextUtils.isEmpty(storyId)) {
            Logger.e(logTag, "[loadStoryDetail] storyId is null", true)
            return
        }
        currentStoryId = storyId
        viewModelScope.launch {
            try {
                val storyInterface =
                    RetrofitFactory.getRetrofit().create(StoryInterface::class.java)
                // needCharacter is sent as text, so 1 becomes "1".
                val response = storyInterface.getStoryDetail(storyId, needCharacter.toString())
                // postValue works from any thread, but several posts made before the main thread
                // runs can collapse into only the last value.
                storyDetailLiveData.postValue(response)
            } catch (e: Exception) {
                e.printStackTrace()
                storyDetailLiveData.postValue(NetResult.networkError())
            }
        }
    }

    fun storyStickyTop(storyId: String, type: Int): LiveData<NetResult<Any?>> {
        // Nothing keeps this instance, so the caller must observe the returned LiveData to see the
        // result.
        val resultLiveData = MutableLiveData<NetResult<Any?>>()
        viewModelScope.launch {
            try {
                val params = StoryInterface.StickyTopRequestParams(storyId, type)
                val storyInterface =
                    RetrofitFactory.getRetrofit().create(StoryInterface::class.java)
                val response = storyInterface.stickTop(params)
                resultLiveData.postValue(response)
            } catch (e: Exception) {
                e.printStackTrace()
                resultLiveData.postValue(NetResult.networkError())
            }
        }
        return resultLiveData
    }

    /**
     * storyId is passed through unchecked, unlike loadStoryDetail, so a null or empty id still
     * makes a request.
     */
    fun blockStory(storyId: String?): LiveData<NetResult<Any?>> {
        val resultLiveData = MutableLiveData<NetResult<Any?>>()
        viewModelScope.launch {
            try {
                val storyInterface =
                    RetrofitFactory.getRetrofit().create(StoryInterface::class.java)
                val response = storyInterface.banStory(storyId)
                resultLiveData.postValue(response)
            } catch (e: Exception) {
                e.printStackTrace()
                resultLiveData.postValue(NetResult.networkError())
            }
        }
        return resultLiveData
    }

    //发表评论
    fun createComment(
        storyId: String?,
        parentId: String?,
        content: String
    ): LiveData<NetResult<Any?>> {
        val ugcData = UgcPostData()
        // The same parentId fills both parent and root, and replyLevel is 1.
        ugcData.parentUgcId = parentId
        ugcData.rootUgcId = parentId
        ugcData.resourceId = storyId
        ugcData.replyLevel = 1
        ugcData.ugcType = UGCBizType.getSecondType()
        val contextUnit = UgcPostData.ContextUnit()
        contextUnit.type = 1
        contextUnit.context = content
        // The comment text is sent as a single content unit.
        ugcData.contextUnitList = listOf(contextUnit)
        Logger.i(CommentListSheet.getTag(), "[createComment] content = $content", true)
        val resultLiveData = MutableLiveData<NetResult<Any?>>()
        viewModelScope.launch {
            try {
                val ugcInterface = RetrofitFactory.getRetrofit().create(
                    UGCInterface::class.java
                )
                val response = ugcInterface.createComment(ugcData)
                resultLiveData.postValue(response)
            } catch (e: Exception) {
                e.printStackTrace()
                resultLiveData.postValue(NetResult.networkError())
            }
        }
        return resultLiveData
    }

    fun deleteStory(storyId: String?, ugcId: String?): LiveData<NetResult<Any?>> {
        // This check only logs; the delete request is still built and sent.
        if (TextUtils.isEmpty(storyId)) {
            Logger.e(logTag, "[deleteStory] resourceId is null", true)
        }
        val ugcInfo = UGCInterface.UgcInfo()
        ugcInfo.resourceId = storyId
        ugcInfo.ugcId = ugcId
        // Uses replyLevel 0 on the deleteComment endpoint, while createComment uses 1.
        ugcInfo.replyLevel = 0
        val resultLiveData = MutableLiveData<NetResult<Any?>>()
        viewModelScope.launch {
            try {
                val ugcInterface = RetrofitFactory.getRetrofit().create(
                    UGCInterface::class.java
                )
                val response = ugcInterface.deleteComment(ugcInfo)
                resultLiveData.postValue(response)
            } catch (e: Exception) {
                e.printStackTrace()
                resultLiveData.postValue(NetResult.networkError())
            }
        }
        return resultLiveData
    }
}
