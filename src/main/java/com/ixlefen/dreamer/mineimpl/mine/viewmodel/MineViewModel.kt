/*
 * Loads three pieces of data for the "mine" page: whether there are new messages, the user's
 * created content, and the user's profile. All three methods work the same way. Each creates a new
 * LiveData and returns it at once, then fills it from a coroutine in viewModelScope on the IO
 * dispatcher. That coroutine builds a MineInterface service from RetrofitFactory and posts the
 * service's result. The methods share no state. Each call starts its own request, so a caller must
 * observe the LiveData that the call returns.
 */
package com.ixlefen.dreamer.mineimpl.mine.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.ixlefen.dreamer.common.net.NetResult
import com.ixlefen.dreamer.common.net.RetrofitFactory
import com.ixlefen.dreamer.mineimpl.mine.model.HasNewMsgResponse
import com.ixlefen.dreamer.mineimpl.mine.model.PersonInfo
import com.ixlefen.dreamer.mineimpl.mine.net.MineInterface
import com.ixlefen.dreamer.mineimpl.mine.net.MyCreatedResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import retrofit2.Retrofit

class MineViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * 是否有新消息
     */
    fun hasNewMsg(): LiveData<NetResult<HasNewMsgResponse>> {
        // A new LiveData per call means repeated calls never share or overwrite each other's
        // results.
        val hasNewMsgLiveData = MutableLiveData<NetResult<HasNewMsgResponse>>()
        // The coroutine is tied to viewModelScope, so it is cancelled when the ViewModel is
        // cleared.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val retrofit: Retrofit =
                    RetrofitFactory.getRetrofit()
                val service: MineInterface =
                    retrofit.create<MineInterface>(MineInterface::class.java)
                // postValue is required here because this runs on an IO thread, and setValue may
                // only be called on the main thread.
                hasNewMsgLiveData.postValue(service.fetchHasNewMessages())
            } catch (e: Exception) {
                // Any Exception, whether from the call or from building the service, reaches
                // observers only as NetResult.networkError(), never as the exception itself.
                hasNewMsgLiveData.postValue(NetResult.networkError())
            }
        }

        // This returns before the request finishes, so the LiveData holds no value until the
        // coroutine posts one.
        return hasNewMsgLiveData
    }

    /**
     * 获取已创作内容
     */
    fun queryMyData(): LiveData<NetResult<MyCreatedResponse.Data>> {

        // A fresh holder per call, as in hasNewMsg, so each caller sees only its own request.
        val createdDateLiveData = MutableLiveData<NetResult<MyCreatedResponse.Data>>()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val retrofit: Retrofit =
                    RetrofitFactory.getRetrofit()
                val service: MineInterface =
                    retrofit.create<MineInterface>(MineInterface::class.java)
                createdDateLiveData.postValue(service.fetchMyCreated())
            } catch (e: Exception) {
                // Every failure is collapsed into a network error, whatever its actual cause.
                createdDateLiveData.postValue(NetResult.networkError())
            }
        }

        return createdDateLiveData
    }

    /**
     * 获取用户信息
     */
    fun queryPersonInfo(): LiveData<NetResult<PersonInfo>> {
        // Same pattern as the other two methods: a new LiveData that is filled once from the IO
        // coroutine.
        val personInfoLiveData = MutableLiveData<NetResult<PersonInfo>>()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val retrofit: Retrofit =
                    RetrofitFactory.getRetrofit()
                val service: MineInterface =
                    retrofit.create<MineInterface>(MineInterface::class.java)
                personInfoLiveData.postValue(service.fetchPersonInfo())
            } catch (e: Exception) {
                personInfoLiveData.postValue(NetResult.networkError())
            }
        }
        return personInfoLiveData

    }
}
