/*
 * Runs the story-posting screen's server calls and hands each result to the UI as LiveData. Each
 * request method builds a StoryInterface from RetrofitFactory inside a viewModelScope coroutine on
 * Dispatchers.IO, then posts either the server's NetResult or NetResult.networkError() when any
 * exception is thrown. Most methods return a new LiveData per call. The example data instead goes
 * through one shared LiveData that queryExample fills first from the locally stored JSON and then
 * from the server.
 */
package com.ixlefen.dreamer.ugc.impl.story.create

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.ixlefen.baseutil.ext.toJson
import com.ixlefen.baseutil.ext.toObjectByType
import com.ixlefen.dreamer.common.net.NetResult
import com.ixlefen.dreamer.common.net.RetrofitFactory
import com.ixlefen.dreamer.ugc.impl.UGCLocalConfig
import com.ixlefen.dreamer.ugc.impl.story.CreatePreviewInfo
import com.ixlefen.dreamer.ugc.impl.story.CreateStoryReq
import com.ixlefen.dreamer.ugc.impl.story.StoryDetailRes
import com.ixlefen.dreamer.ugc.impl.story.StoryExampleRes
import com.ixlefen.dreamer.ugc.impl.story.StoryInterface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class StoryPostViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Kept as a field so that the cached value and the later server refresh reach the same
     * observers through getExampleLiveData.
     */
    private val exampleLiveData = MutableLiveData<NetResult<StoryExampleRes>>()

    /**
     * Each call gets its own LiveData, so an observer only sees the outcome of the request it
     * started.
     */
    fun createOrEditStory(createStoryReq: CreateStoryReq): MutableLiveData<NetResult<Any>> {
        val liveData = MutableLiveData<NetResult<Any>>()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val storyInterface = RetrofitFactory.getRetrofit().create(StoryInterface::class.java)
                val netResult: NetResult<Any> = storyInterface.createOrEditStory(createStoryReq)
                // postValue is needed here because this runs on an IO thread, where setting value
                // directly is not allowed.
                liveData.postValue(netResult)
            } catch (e: Exception) {
                // Every exception maps to the same networkError result, so callers cannot tell a
                // parse failure from a connection failure.
                liveData.postValue(NetResult.networkError())
            }
        }
        return liveData
    }

    fun getExampleLiveData(): MutableLiveData<NetResult<StoryExampleRes>> {
        return exampleLiveData
    }

    fun getDetail(storyId: String): MutableLiveData<NetResult<StoryDetailRes>> {
        val liveData = MutableLiveData<NetResult<StoryDetailRes>>()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val storyInterface = RetrofitFactory.getRetrofit().create(StoryInterface::class.java)
                val netResult: NetResult<StoryDetailRes> = storyInterface.getEditEcho(storyId)
                liveData.postValue(netResult)
            } catch (e: Exception) {
                liveData.postValue(NetResult.networkError())
            }
        }
        return liveData
    }

    fun preCreateOrEditStory(createStoryReq: CreateStoryReq): MutableLiveData<NetResult<CreatePreviewInfo>> {
        val liveData = MutableLiveData<NetResult<CreatePreviewInfo>>()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val storyInterface = RetrofitFactory.getRetrofit().create(StoryInterface::class.java)
                val netResult: NetResult<CreatePreviewInfo> = storyInterface.preCreateOrEditStory(createStoryReq)
               liveData.postValue(netResult)
            } catch (e: Exception) {
                liveData.postValue(NetResult.networkError())
            }
        }
        return liveData

    }

    fun queryExample() {
        // Show the cached example first, then refresh it from the server.
        val content = UGCLocalConfig.getStoryExample()
        // The TypeToken keeps the generic argument StoryExampleRes at runtime, which a plain class
        // literal would lose.
        val type = object : TypeToken<NetResult<StoryExampleRes>>() {}.type
        // When parsing the stored content yields null, run is skipped and the LiveData keeps
        // whatever value it already had.
        toObjectByType<NetResult<StoryExampleRes>>(content, type)?.run {
            // Assigning value directly means queryExample must be called on the main thread.
            exampleLiveData.value = this
        }
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val storyInterface = RetrofitFactory.getRetrofit().create(StoryInterface::class.java)
                val netResult = storyInterface.getDemo().let {
                    // Only code 0 with a non-empty list in the first demo entry counts as success.
                    // For example, code 0 with demo = [{list: []}] becomes failure(msg), and so
                    // does any non-zero code.
                    if (it.code == 0) {
                        if (it.data?.demo?.getOrNull(0)?.list.isNullOrEmpty()) {
                            NetResult.failure(it.msg)
                        } else {
                            UGCLocalConfig.saveStoryExample(it.toJson())
                            it
                        }
                    } else {
                        NetResult.failure(it.msg)
                    }
                }
                // Only a good result is cached, so a failure leaves the earlier cached examples.
                getExampleLiveData().postValue(netResult)
            } catch (e: Exception) {
                getExampleLiveData().postValue(NetResult.networkError())
            }
        }
    }

    /**
     * Same request pattern as the other calls, but the LiveData is exposed with the read-only type
     * so callers cannot post into it.
     */
    fun queryStoryTip(): LiveData<NetResult<StoryInterface.StoryTip>> {
        val storyTipLiveData = MutableLiveData<NetResult<StoryInterface.StoryTip>>()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val storyInterface = RetrofitFactory.getRetrofit().create(StoryInterface::class.java)
                val netResult = storyInterface.getStoryTip()
                storyTipLiveData.postValue(netResult)
            } catch (e: Exception) {
                storyTipLiveData.postValue(NetResult.networkError())
            }
        }
        return storyTipLiveData
    }
}
