/*
 * Backs a dream or memory detail screen: it loads one detail record into a shared LiveData and
 * sends block, like, pin and generic operation requests. Each request method rejects an empty or
 * null memoryId by logging and returning early. Otherwise it launches a coroutine in
 * viewModelScope, creates a Retrofit service for that call, and posts either the server's
 * NetResult or NetResult.networkError() when any exception is thrown. Detail results arrive only
 * through getDetail(). The other calls each hand back their own new LiveData.
 */
package com.ixlefen.dreamer.ugc.impl.dream

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.qq.reader.component.logger.Logger
import com.ixlefen.dreamer.common.config.GlobalConfig
import com.ixlefen.dreamer.common.net.NetResult
import com.ixlefen.dreamer.common.net.RetrofitFactory
import com.ixlefen.dreamer.ugc.api.UGCInterface
import com.ixlefen.dreamer.ugc.api.data.DreamDetail
import com.ixlefen.dreamer.ugc.api.data.LikeReq
import com.ixlefen.dreamer.ugc.api.data.LikeResp
import com.ixlefen.dreamer.ugc.api.data.UGCBizType
import kotlinx.coroutines.launch

class DreamDetailViewModel(app: Application) : AndroidViewModel(app) {

    companion object {
        private val TAG = "DreamDetailViewModel"
    }

    /**
     * The only state shared between calls. Each loadDreamDetail response is posted here in the
     * order it completes, so observers keep whichever response finished last.
     */
    private val detail = MutableLiveData<NetResult<DreamDetail>>()


    /**
     * Returns a new LiveData on every call, so the caller must observe this returned object. If
     * memoryId is empty, that LiveData never receives a value.
     */
    fun blockMemory(memoryId: String?):MutableLiveData<NetResult<Any>>{

        val data = MutableLiveData<NetResult<Any>>()

        if (TextUtils.isEmpty(memoryId)) {
            Logger.e(TAG, "[blockMemory] memoryId is null", true)
            return data
        }
        viewModelScope.launch {
            try {
                val di = RetrofitFactory.getRetrofit().create(DreamInterface::class.java)
                // The second BlockReq argument is always 1 here; callers cannot change it.
                val req = DreamInterface.BlockReq(memoryId, 1)
                val result = di.banMemory(req)
                data.postValue(result)
            } catch (e: Exception) {
                data.postValue(NetResult.networkError())
            }
        }

        return data
    }

    /**
     * praiseType is forwarded unchanged as the request's operateType. The business type is always
     * taken from UGCBizType.getFirstType().
     */
    fun dreamPraise(memoryId: String?, praiseType:Int):MutableLiveData<NetResult<LikeResp>>{

        val data = MutableLiveData<NetResult<LikeResp>>()

        if (TextUtils.isEmpty(memoryId)) {
            Logger.e(TAG, "[dreamPraise] memoryId is null", true)
            return data
        }

        viewModelScope.launch {
            try {
                val req = LikeReq()
                req.businessType = UGCBizType.getFirstType()
                req.resourceId = memoryId
                req.operateType = praiseType
                val ugci = RetrofitFactory.getRetrofit().create(UGCInterface::class.java)
                val result = ugci.likeComment(req)
                data.postValue(result)
            } catch (e: java.lang.Exception) {
                data.postValue(NetResult.networkError())
            }
        }

        return data

    }

    fun getDetail(): MutableLiveData<NetResult<DreamDetail>> {
        return detail
    }


    /**
     * Returns nothing; the result goes to detail. When memoryId is empty nothing is posted, so
     * observers keep any earlier value.
     */
    fun loadDreamDetail(memoryId: String?,roomId:String?) {
        if (TextUtils.isEmpty(memoryId)) {
            Logger.e(TAG, "[loadDreamDetail] memoryId is null", true)
            return
        }
        viewModelScope.launch {
            try {
                val di = RetrofitFactory.getRetrofit().create(DreamInterface::class.java)

                // roomId may be null and is passed through as is.
                val result = di.memoryDetail(memoryId,roomId)
                detail.postValue(result)
            } catch (e: Exception) {
                detail.postValue(NetResult.networkError())
            }
        }
    }


    /**
     * type is handed to memoryOperation without any checks. As in the other methods, the returned
     * LiveData stays empty when memoryId is empty.
     */
    fun operateMemory(memoryId: String?, type:Int):MutableLiveData<NetResult<Any>>{
        val data = MutableLiveData<NetResult<Any>>()

        if (TextUtils.isEmpty(memoryId)) {
            Logger.e(TAG, "[toggleMemoryTop] memoryId is null", true)
            return data
        }
        viewModelScope.launch {
            try {
                val di = RetrofitFactory.getRetrofit().create(DreamInterface::class.java)
                val result = di.memoryOperation(memoryId,type)
                data.postValue(result)
            } catch (e: Exception) {
                data.postValue(NetResult.networkError())
            }
        }
        return data
    }

    /**
     * Writes straight through to GlobalConfig on the caller's thread, with no coroutine and no
     * network call.
     */
    fun saveConfig(key:String,value:String){
        GlobalConfig.setConfigValue(key,value)
    }

    /**
     * isTop is an Int packed into TopReq together with memoryId. The result is posted to a
     * LiveData created for this call alone.
     */
    fun toggleMemoryTop(memoryId: String?, isTop: Int):MutableLiveData<NetResult<Any>> {

        val data = MutableLiveData<NetResult<Any>>()

        if (TextUtils.isEmpty(memoryId)) {
            Logger.e(TAG, "[toggleMemoryTop] memoryId is null", true)
            return data
        }
        viewModelScope.launch {
            try {
                val di = RetrofitFactory.getRetrofit().create(DreamInterface::class.java)
                val req = DreamInterface.TopReq(memoryId, isTop)
                val result = di.topMemory(req)
                data.postValue(result)
            } catch (e: Exception) {
                data.postValue(NetResult.networkError())
            }
        }

        return data

    }



}
