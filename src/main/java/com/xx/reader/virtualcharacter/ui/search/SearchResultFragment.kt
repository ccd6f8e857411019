/*
 * Shows the character search results for the keyword held by an activity-scoped SearchViewModel,
 * as a paged list with sort options. A keyword change, a sort tap or a retry goes through
 * reloadResult. It resets paging, bumps reloadCount and fills the list, header and sort options
 * from the first page. Scrolling near the end calls loadMoreResult, which appends later pages and
 * drops any page that belongs to an older reload. The arguments set by newInstance decide whether
 * tapping a character opens its page or returns it to the calling activity as the picked result.
 */
package com.xx.reader.virtualcharacter.ui.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qq.reader.common.qurl.URLCenter
import com.qq.reader.common.stat.spider.AppStaticButtonStat
import com.qq.reader.common.stat.spider.AppStaticPageStat
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.qq.reader.statistics.hook.view.HookTextView
import com.xx.reader.api.listener.IOnItemClickListener
import com.xx.reader.virtualcharacter.R
import com.xx.reader.virtualcharacter.ui.data.SearchCharacter
import com.xx.reader.virtualcharacter.ui.data.SearchResult
import com.ixlefen.baseutil.YWCommonUtil
import com.ixlefen.baseutil.YWResUtil
import com.ixlefen.dreamer.common.ui.base.ReaderBaseFragment
import com.ixlefen.dreamer.common.ui.dialog.LoadingDialog
import com.ixlefen.dreamer.common.ui.widget.CommonEmptyView
import org.json.JSONObject

class SearchResultFragment : ReaderBaseFragment() {

    companion object {
        const val TAG = "SearchResultFragment"
        private val BUNDLE_KEY_SEARCH_TYPE = "vc_bundle_search_type"
        private val BUNDLE_KEY_DISABLE_IDS = "vc_bundle_disable_ids"

        /**
         * Puts the search type and the optional disabled IDs in the arguments under the same keys
         * that onViewCreated reads back.
         */
        fun newInstance(type: Int, disableIds: ArrayList<String>?): SearchResultFragment {
            return SearchResultFragment().apply {
                val bundle = Bundle().also {
                    it.putInt(getSearchTypeKey(), type)
                    it.putStringArrayList(getDisableIdsKey(), disableIds)
                }
                arguments = bundle
            }
        }

        fun getSearchTypeKey(): String {
            return BUNDLE_KEY_SEARCH_TYPE
        }

        fun getDisableIdsKey(): String {
            return BUNDLE_KEY_DISABLE_IDS
        }
    }

    /**
     * Each of these views is looked up once, on first access, and the result is kept for later
     * calls.
     */
    private val resultListView by lazy { view?.findViewById<RecyclerView>(R.id.vc_search_result_list) }
    private val emptyView by lazy { view?.findViewById<CommonEmptyView>(R.id.vc_search_result_empty_view) }
    private val headerGroup by lazy { view?.findViewById<ViewGroup>(R.id.vc_search_result_header_container) }
    private val headerFilterGroup by lazy { view?.findViewById<LinearLayout>(R.id.vc_search_result_filter_container) }
    /**
     * Scoped to the activity, so the keyword and the search calls come from the instance shared by
     * that activity's fragments.
     */
    private val viewModel by lazy { ViewModelProvider(requireActivity()).get(SearchViewModel::class.java) }
    private val searchResultAdapter by lazy { SearchResultAdapter() }
    /**
     * Character IDs passed to the adapter. In pick mode, tapping one of these opens its page
     * instead of returning it. Null means none.
     */
    private var disableIds: ArrayList<String>? = null
    /**
     * Allows only one page request at a time. It is cleared when that request's response arrives,
     * including a stale one.
     */
    private var isLoadingMore = false
    private var sortType = 0
    /**
     * Last page requested. A reload resets it to 1, and a failed page request undoes its
     * increment.
     */
    private var pageNum = 1
    /**
     * Counts reloads. loadMoreResult saves the value when it sends a request and ignores the
     * response if a reload happened in between.
     */
    private var reloadCount = 0
    /**
     * Cleared when a page comes back short. The scroll listener then stops loading until the next
     * reload sets it again.
     */
    private var hasMorePages = true

    // 为 1 时，点击未被禁用的角色会把选中的角色返回给上一页面
    private var searchType = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.vc_fragment_search_result, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments fall back to type 0, which opens the tapped character's page, and to
        // no disabled IDs.
        searchType = arguments?.getInt(BUNDLE_KEY_SEARCH_TYPE, 0) ?: 0
        disableIds = (arguments?.getStringArrayList(BUNDLE_KEY_DISABLE_IDS))
        Logger.i(TAG, "[onViewCreated] searchType: $searchType disableIds = $disableIds", true)
        setupRecyclerView()
        // LiveData sends the current value when observing starts and again on each change. Each
        // value starts a first-page search with the sort type then stored.
        viewModel.keyword.observe(viewLifecycleOwner) {
            Logger.i(TAG, "[onViewCreated] keyword: $it", true)
            reloadResult(sortType)
        }
        StatisticsBinder.bindPageView(
            view,
            AppStaticPageStat("ai_search_result_page")
        )
    }

    /**
     * Does nothing without a keyword or an attached activity. Otherwise it shows a loading dialog,
     * resets paging and replaces the list, header and sort options with the first page for the
     * given sort type.
     */
    internal fun reloadResult(sortType: Int) {
        val keyword = viewModel.keyword.value
        if (keyword == null || activity == null) {
            Logger.e(TAG, "[reloadResult]: $keyword activity=$activity", true)
            return
        }
        val loadingDialog = LoadingDialog(requireActivity())
        loadingDialog.show()
        // Dismisses the dialog if the view is destroyed before the result arrives. It is removed
        // once the result is handled, so it cannot fire later.
        val dismissOnDestroy = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) loadingDialog.dismiss()
        }
        viewLifecycleOwner.lifecycle.addObserver(dismissOnDestroy)

        pageNum = 1
        // Any page request still pending now holds an old count, so its result will be discarded.
        reloadCount++
        hasMorePages = true
        viewModel.searchByKeyword(keyword, sortType).observe(viewLifecycleOwner) {
            Logger.i(TAG, "reloadResult: ${it.msg} $this", true)
            loadingDialog.dismiss()
            viewLifecycleOwner.lifecycle.removeObserver(dismissOnDestroy)
            if (it.code == 0) {
                val data = it.data
                val list = data?.list
                // An empty first page shows the empty view without a button, because retrying the
                // same keyword would give the same result.
                if (list.isNullOrEmpty()) {
                    emptyView?.setButtonVisible(false)
                    emptyView?.setTitle("没有找到相关结果")
                    emptyView?.setDesc("换个词搜搜看吧")
                    showEmptyView()
                } else {
                    setupHeaderView(it.data!!)
                    showRecyclerView()
                    searchResultAdapter.setData(list.toList())
                }
                // Called for every successful response, even an empty one. A non-null activity
                // opens its URL and leaves this screen.
                handleSearchActivity(it.data?.activity)
            } else {
                emptyView?.setButtonVisible(true)
                emptyView?.setTitle("网络加载异常")
                emptyView?.setDesc("请稍后再试")
                // The retry reloads with the sort type from this call, not the stored field.
                emptyView?.setButton {
                    reloadResult(sortType)
                }
                showEmptyView()
            }
        }
    }

    private fun handleSearchActivity(activity: SearchResult.Activity?) {
        activity?:return
        URLCenter.excuteURL(this.activity, activity.activityUrl)
        backToRecommendFragment()
    }

    private fun backToRecommendFragment() {
        // Pops one entry at a time until at most one remains. A missing activity counts as zero,
        // which ends the loop.
        while((activity?.supportFragmentManager?.backStackEntryCount ?: 0) > 1) {
            activity?.supportFragmentManager?.popBackStackImmediate()
        }
    }

    internal fun loadMoreResult() {
        if (isLoadingMore) {
            Logger.e(TAG, "[loadMoreResult] failed.",true)
            return
        }
        isLoadingMore = true
        // Increments before the request, e.g. from 1 to 2 after the first page.
        pageNum++
        Logger.i(TAG, "[loadMoreResult] pageNum: $pageNum", true)
        // Posted so the footer change runs after the current scroll callback rather than inside
        // it.
        resultListView?.post {
            searchResultAdapter.footer = SearchResultAdapter.loadingFooter
        }
        val requestReload = reloadCount
        viewModel.searchPage(pageNum).observe(this) {
            // The response belongs to a reload that has since started. Nothing is appended; only
            // the flag and the footer are reset.
            if (requestReload != reloadCount) {
                isLoadingMore = false
                searchResultAdapter.footer = SearchResultAdapter.noMoreFooter
                return@observe
            }
            isLoadingMore = false
            if (it.code == 0) {
                val list = it.data?.list
                searchResultAdapter.appendData(list?.toList())
                // A page shorter than PAGE_SIZE is taken as the last one. If PAGE_SIZE were 20, a
                // page of 7 ends paging, while a page of exactly 20 allows one more request.
                if (list.isNullOrEmpty() || list.size < SearchViewModel.PAGE_SIZE) {
                    // 已经全部加载完成
                    searchResultAdapter.footer = SearchResultAdapter.noMoreFooter
                    hasMorePages = false
                }
            } else {
                // Undoes the increment, so a tap on the footer asks for the same page again, e.g.
                // a failed page 3 is retried as page 3.
                pageNum--
                searchResultAdapter.footer = SearchResultAdapter.Footer("加载失败，点击重试") {
                    loadMoreResult()
                }
            }
        }
    }
    private fun setupRecyclerView() {
        resultListView?.layoutManager = LinearLayoutManager(context)
        resultListView?.adapter = searchResultAdapter
        // Uses the keyword value present when the view is set up.
        searchResultAdapter.keywordWrapper = viewModel.keyword.value
        searchResultAdapter.setCharacterIds(disableIds)
        searchResultAdapter.itemClickListener = (object : IOnItemClickListener<SearchCharacter> {
            override fun onItemClick(character: SearchCharacter?) {
                if (character == null) {
                    return
                }
                // 选角模式下，未被禁用的角色作为结果返回给上一页面，其余情况打开角色页面
                if (searchType != 1 || disableIds?.contains(character.characterId) == true) {
                    Logger.i(TAG, "[onItemClick] data click. ${character.qurl}", true)
                    URLCenter.excuteURL(requireActivity(), character.qurl)
                } else {
                    Logger.i(TAG, "[onItemClick] data picked. ${character.characterId}", true)
                    val intent = Intent()
                    // The character goes back to the calling activity under this extra with
                    // RESULT_OK, and that activity is then finished.
                    intent.putExtra("extra_select_character", character)
                    activity?.setResult(Activity.RESULT_OK, intent)
                    activity?.finish()
                }
            }
        })
        // 分页加载，预留5个item高度
        resultListView?.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val manager = recyclerView.layoutManager as LinearLayoutManager
                // Fires once the last visible position reaches the fifth from the end or beyond,
                // e.g. with 20 items at position 15 or later, until nothing is left to load. The
                // isLoadingMore guard absorbs repeated callbacks.
                if (manager.findLastVisibleItemPosition() >= manager.itemCount - 5 && hasMorePages) {
                    loadMoreResult()
                }
            }
        })
    }

    /**
     * 设置搜索结果列表的topview，一共有两块：
     * 1、搜索标题，总共有多少条结果
     * 2、排序模块
     */
    private fun setupHeaderView(searchResult: SearchResult) {
        headerGroup?.visibility = View.VISIBLE
        headerFilterGroup?.visibility = View.VISIBLE
        // Builds the title from the total count, e.g. a count of 12 gives "全部12条结果".
        searchResultAdapter.keyword = "全部" + searchResult.count + "条结果"
        buildFilterGroup(searchResult)
    }

    private fun buildFilterGroup(searchResult: SearchResult) {
        // The header is rebuilt after every successful non-empty reload, so old options are
        // cleared first.
        headerFilterGroup?.removeAllViews()
        val searchSort = searchResult.sort
        searchSort?.forEach {
            // create filter text view
            val filterName = it.name ?: ""
            // The option matching the stored sortType is drawn in the focused style.
            createFilterOption(filterName, it.type, sortType == it.type).also { option ->
                option.setOnClickListener { view ->
                    reloadResult(it.type)
                    // Stored right after the reload starts. When the result is handled,
                    // buildFilterGroup reads the stored value to mark the selected option.
                    sortType = it.type
                    EventTrackAgent.trackView(view)
                }
                val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).also { lp ->
                    lp.marginEnd = YWCommonUtil.dp2px(8f).toInt()
                }
                headerFilterGroup?.addView(option, lp)
            }

        }
    }

    private fun createFilterOption(it: String, code: Int, isFocused: Boolean): TextView {
        val tv = HookTextView(context)
        tv.text = it
        tv.setTextSize(12f)
        setFocusState(tv, isFocused)
        // Padding is 8dp horizontally and 4dp vertically, converted to pixels.
        YWCommonUtil.dp2px(8f).toInt().also { padding ->
            YWCommonUtil.dp2px(4f).toInt().also { paddingVertical ->
                tv.setPadding(padding, paddingVertical, padding, paddingVertical)
            }
        }
        // The sort type goes into the click statistics as JSON, e.g. type 2 binds {"sortid":2}.
        JSONObject().also { obj -> obj.put("sortid", code) }.apply {
            StatisticsBinder.bind(tv, AppStaticButtonStat("sort", toString()))
        }
        return tv
    }

    private fun setFocusState(tv: TextView, focused: Boolean) {
        if (focused) {
            tv.setTextColor(YWResUtil.getColor(context, R.color.primary_content_on_emphasis))
            tv.setBackgroundResource(R.drawable.shape_round_solid_r12_primary_surface_emphasis)
        } else {
            tv.setTextColor(YWResUtil.getColor(context, R.color.neutral_content_medium_p48))
            tv.setBackgroundResource(R.drawable.shape_round_solid_r12_neutral_surface_medium)
        }
    }

    private fun showEmptyView() {
        emptyView?.visibility = View.VISIBLE
        resultListView?.visibility = View.GONE
        // The header is hidden along with the list. It comes back only through setupHeaderView on
        // the next non-empty result.
        headerGroup?.visibility = View.GONE
    }

    private fun showRecyclerView() {
        emptyView?.visibility = View.GONE
        resultListView?.visibility = View.VISIBLE
        // Each reload starts the new list from the top instead of keeping the previous scroll
        // position.
        resultListView?.scrollToPosition(0)
    }
}
