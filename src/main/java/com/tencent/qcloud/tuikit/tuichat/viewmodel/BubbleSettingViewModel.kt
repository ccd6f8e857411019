/*
 * Wraps two chat-bubble network calls: listing bubbles and applying one. Each call returns a fresh
 * LiveData at once and fills it later from an IO coroutine tied to the view model's scope. Each
 * call creates its own Retrofit service and posts either the server result or
 * NetResult.networkError() when anything throws.
 */
package com.tencent.qcloud.tuikit.tuichat.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tencent.qcloud.tuikit.tuichat.bean.BubbleItemModel
import com.tencent.qcloud.tuikit.tuichat.bean.BubbleUseModel
import com.tencent.qcloud.tuikit.tuichat.net.BubbleSettingInterface
import com.ixlefen.dreamer.common.net.NetResult
import com.ixlefen.dreamer.common.net.RetrofitFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BubbleSettingViewModel(val app: Application) : AndroidViewModel(app) {

    /**
     * 获取聊天气泡列表
     */
    fun queryBubbleList(type: String, subType: String, characterId: String?, roomId: String?): LiveData<NetResult<List<BubbleItemModel>>> {
        val data = MutableLiveData<NetResult<List<BubbleItemModel>>>()
        // Work runs on Dispatchers.IO, so the result must go through postValue rather than
        // setValue, which is only allowed on the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val bsi = RetrofitFactory.getRetrofit().create(BubbleSettingInterface::class.java)
                val result = bsi.queryBubbleList(type, subType, characterId, roomId)
                data.postValue(result)
            } catch (e: Exception) {
                data.postValue(NetResult.networkError())
            }
        }
        return data
    }

    /**
     * 根据id使用气泡
     */
    fun useBubble(id: String, characterId: String, roomId: String, scope: Int): LiveData<NetResult<Any>> {
        // All four arguments go into a single request body object, so the server receives id,
        // character, room and scope together in one call.
        val bubbleUseModel = BubbleUseModel().apply {
            this.id = id
            this.characterId = characterId
            this.roomId = roomId
            this.scope = scope
        }
        val data = MutableLiveData<NetResult<Any>>()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val bsi = RetrofitFactory.getRetrofit().create(BubbleSettingInterface::class.java)
                val result = bsi.useBubble(bubbleUseModel)
                data.postValue(result)
            } catch (e: Exception) {
                data.postValue(NetResult.networkError())
            }
        }
        return data
    }
}
