/*
 * Shows search suggestions from a SearchViewModel shared with the hosting activity. Whenever
 * associationItems changes, the list goes to the adapter. A clicked suggestion with a qurl opens
 * that URL and is saved to search history. A suggestion without one posts its name to
 * selectedKeyword for whoever observes it.
 */
package com.xx.reader.virtualcharacter.ui.search

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qq.reader.common.qurl.URLCenter
import com.qq.reader.common.stat.spider.AppStaticPageStat
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.StatisticsBinder
import com.xx.reader.virtualcharacter.R
import com.xx.reader.virtualcharacter.ui.data.SearchAssociationItem
import com.ixlefen.dreamer.common.ui.base.ReaderBaseFragment

class SearchPredictFragment: ReaderBaseFragment() {

    companion object {
        const val TAG = "SearchPredictFragment"
    }

    private var searchPredictAdapter: SearchPredictAdapter? = null
    /**
     * The list is looked up on each access, so it is null before the view exists and after it is
     * destroyed.
     */
    private val predictListView: RecyclerView?
        get() = view?.findViewById<RecyclerView>(R.id.vc_search_predict_list)
    /**
     * The ViewModel is scoped to the activity, so other screens of the same activity see the same
     * instance and data.
     */
    private val viewModel: SearchViewModel by lazy {
        ViewModelProvider(requireActivity()).get(SearchViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.vc_fragment_search_predict, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        searchPredictAdapter = SearchPredictAdapter().apply {
            setOnItemClickListener {
                handleItemClicked(it)
            }
        }
        predictListView?.adapter = searchPredictAdapter
        predictListView?.layoutManager = LinearLayoutManager(context)

        // This runs after the adapter exists, because the observer calls setData on it right away
        // if a value is already present.
        handleData()

        // 埋点上报
        StatisticsBinder.bindPageView(view, AppStaticPageStat("ai_suggest_page"))
    }

    // 处理数据
    private fun handleData() {
        viewModel.associationItems.observe(viewLifecycleOwner) {
            Logger.i(TAG, "[handleData] predict list. ${it?.size}", true)
            // A null list becomes an empty one, which clears every row.
            searchPredictAdapter?.setData(it ?: mutableListOf())
        }
    }

    private fun handleItemClicked(item: SearchAssociationItem?) {
        if (item == null) return
        Logger.i(TAG, "[handleItemClicked] item key = ${item.name} qurl = ${item.qurl}", true)
        // Only suggestions with a qurl are written to history, stored with their name as the
        // keyword.
        if (!TextUtils.isEmpty(item.qurl)) {
            URLCenter.excuteURL(requireActivity(), item.qurl)
            // 记录跳转过的qurl
            SearchConfig.appendSearchHistory(SearchConfig.SearchHistory(item.name, item.qurl))
        } else {
            // postValue lets selectedKeyword update from any thread, and the value is delivered
            // later on the main thread.
            viewModel.selectedKeyword.postValue(KeywordWrapper(item.name))
        }
    }

}
