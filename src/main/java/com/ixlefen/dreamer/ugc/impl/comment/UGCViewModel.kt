/*
 * Wraps the comment endpoints of UGCInterface for the UI. Each request method returns a new
 * LiveData that is posted either the server's NetResult or NetResult.networkError() when the call
 * throws. Requests run in viewModelScope, so they stop when the ViewModel is cleared. Successful
 * creates and deletes are also published on two shared streams, createdPost and deletedUgcId, so
 * screens that did not start the request can update their lists.
 */
package com.ixlefen.dreamer.ugc.impl.comment

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ixlefen.dreamer.common.net.NetResult
import com.ixlefen.dreamer.common.net.RetrofitFactory
import com.ixlefen.dreamer.ugc.api.UGCInterface
import com.ixlefen.dreamer.ugc.api.data.CommentListRequestParams
import com.ixlefen.dreamer.ugc.api.data.LikeReq
import com.ixlefen.dreamer.ugc.api.data.LikeResp
import com.ixlefen.dreamer.ugc.api.data.UGCCommentList
import com.ixlefen.dreamer.ugc.api.data.UgcInfo
import com.ixlefen.dreamer.ugc.api.data.UgcPostData
import kotlinx.coroutines.launch

class UGCViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * Holds the ugcId of the last delete the server answered with code 0; every observer of
     * getDeletedUgcId shares it.
     */
    private val deletedUgcId = MutableLiveData<String>()
    /**
     * Holds the request body, not a server response, of the last comment whose create call
     * reported success.
     */
    private val createdPost = MutableLiveData<UgcPostData>()


    fun createComment(requestParams: UgcPostData): LiveData<NetResult<Any>> {
        val data = MutableLiveData<NetResult<Any>>()
        viewModelScope.launch {
            try {
                // The service proxy is built on every call rather than cached; an exception here
                // or during the request goes to the catch below.
                val ugci = RetrofitFactory.getRetrofit().create(UGCInterface::class.java)
                val result = ugci.createComment(requestParams)
                if (result.isSuccess()) {
                    // Posted before the caller's own result, so list observers see the new post
                    // even if the caller ignores the returned LiveData.
                    createdPost.postValue(requestParams)
                }
                data.postValue(result)
            } catch (e: Exception) {
                e.printStackTrace()
                data.postValue(NetResult.networkError())
            }
        }
        return data
    }

    fun fetchCommentList(requestParams: CommentListRequestParams): LiveData<NetResult<UGCCommentList>> {
        val data = MutableLiveData<NetResult<UGCCommentList>>()
        viewModelScope.launch {
            try {
                val ugci = RetrofitFactory.getRetrofit().create(UGCInterface::class.java)
                val result = ugci.listComments(requestParams)
                data.postValue(result)
            } catch (e: Exception) {
                e.printStackTrace()
                data.postValue(NetResult.networkError())
            }
        }
        return data
    }

    fun deleteUgc(ugcInfo: UgcInfo): LiveData<NetResult<Any>> {
        val data = MutableLiveData<NetResult<Any>>()
        viewModelScope.launch {
            try {
                val ugci = RetrofitFactory.getRetrofit().create(UGCInterface::class.java)
                val result = ugci.deleteComment(ugcInfo)
                // Success here is judged by code 0 rather than isSuccess(); only then is the
                // deleted id published.
                if (result.code == 0) {
                    deletedUgcId.postValue(ugcInfo.ugcId)
                }
                data.postValue(result)
            } catch (e: Exception) {
                e.printStackTrace()
                data.postValue(NetResult.networkError())
            }
        }
        return data
    }

    fun likeUgc(ugcInfo: LikeReq): LiveData<NetResult<LikeResp>> {
        val data = MutableLiveData<NetResult<LikeResp>>()
        viewModelScope.launch {
            try {
                val ugci = RetrofitFactory.getRetrofit().create(UGCInterface::class.java)
                val result = ugci.likeComment(ugcInfo)
                data.postValue(result)
            } catch (e: Exception) {
                e.printStackTrace()
                data.postValue(NetResult.networkError())
            }
        }
        return data
    }

    /**
     * Returned as mutable, so observers can also post to it; several postValue calls in quick
     * succession may reach observers only as the last value.
     */
    fun getCreatedPost(): MutableLiveData<UgcPostData> {
        return createdPost

    }

    fun getDeletedUgcId(): MutableLiveData<String> {
        return deletedUgcId

    }

}
