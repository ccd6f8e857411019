/*
 * Loads search data for the virtual-character search screen: result pages, as-you-type
 * suggestions, a rank list and popular words, each fetched through a SearchInterface built from
 * RetrofitFactory inside viewModelScope. Every call except predict returns a fresh LiveData that
 * receives the posted reply, while suggestions go to the shared associationItems. Paging depends
 * on state: searchByKeyword stores the sort type, and searchPage reuses it with the current value
 * of keyword, so a first search must come before paging.
 */
package com.xx.reader.virtualcharacter.ui.search

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.qq.reader.component.logger.Logger
import com.xx.reader.virtualcharacter.ui.data.SearchAssociationItem
import com.xx.reader.virtualcharacter.ui.data.SearchPopularItem
import com.xx.reader.virtualcharacter.ui.data.SearchResult
import com.ixlefen.dreamer.common.net.NetResult
import com.ixlefen.dreamer.common.net.RetrofitFactory
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SearchViewModel(application: Application) : AndroidViewModel(application) {
    companion object {
        /**
         * Sent as the page size with every result request made by searchInternal.
         */
        val PAGE_SIZE = 20
    }

    private var sortType = 0 // 记录首次进入搜索结果页的排序方式，后续搜索分页自动带上

    private var predictJob: Job? = null // 只需要记录最新这次的搜索联想

    /**
     * searchPage reads this value, so it must hold the keyword of the current query;
     * searchByKeyword does not set it.
     */
    var keyword = MutableLiveData<KeywordWrapper>()
    val selectedKeyword = MutableLiveData<KeywordWrapper>()
    val associationItems = MutableLiveData<List<SearchAssociationItem>>()

    /**
     * A null keyword sends empty strings for both keyword and tagId. Any exception posts
     * NetResult.networkError(), so observers get a value on failure as well as on success.
     */
    private fun searchInternal(keyword: KeywordWrapper?, sortType: Int, pageNum: Int): LiveData<NetResult<SearchResult>> {
        val result = MutableLiveData<NetResult<SearchResult>>()
        viewModelScope.launch {
            try {
                val si = RetrofitFactory.getRetrofit().create(SearchInterface::class.java)
                val response = si.searchResult(keyword?.keyword ?: "", keyword?.tagId ?: "", pageNum, PAGE_SIZE, sortType)
                result.postValue(response)
            } catch (e: Exception) {
                e.printStackTrace()
                result.postValue(NetResult.networkError())
            }
        }
        return result
    }

    fun predict(word: String) {
        Logger.i("SearchViewModel", "[predict] word = $word", true)
        // Cancelling the earlier request keeps a slower, older reply from overwriting the
        // suggestions for the newer word.
        predictJob?.cancel()
        predictJob = viewModelScope.launch {
            try {
                val si = RetrofitFactory.getRetrofit().create(SearchInterface::class.java)
                val response = si.searchAssociation(word)
                associationItems.postValue(response.data)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun searchByKeyword(keyword: KeywordWrapper, sortType: Int): LiveData<NetResult<SearchResult>> {
        // Kept for searchPage, so later pages use the same order as the first page.
        this.sortType = sortType
        return searchInternal(keyword, sortType, 1)
    }

    fun searchPage(pageNum: Int): LiveData<NetResult<SearchResult>> {
        return searchInternal(keyword.value, sortType, pageNum)
    }

    fun searchRank(): LiveData<SearchRankData?> {
        Logger.i("SearchViewModel", "[searchRank] invoked. ", true)
        val result = MutableLiveData<SearchRankData?>()
        viewModelScope.launch {
            try {
                val si = RetrofitFactory.getRetrofit().create(SearchInterface::class.java)
                val response = si.searchRank()
                // On failure nothing is posted, so the returned LiveData never gets a value; the
                // same holds for recommendWord.
                result.postValue(response.data)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return result
    }

    fun recommendWord(): LiveData<List<SearchPopularItem>?> {
        val result = MutableLiveData<List<SearchPopularItem>?>()
        viewModelScope.launch {
            try {
                val si = RetrofitFactory.getRetrofit().create(SearchInterface::class.java)
                val response = si.searchPopular()
                result.postValue(response.data)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return result
    }
}
