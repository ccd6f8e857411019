/*
 * Shows the search screen's idle state: a "search history" section of keyword chips and a
 * hot-search rank card. History is read from SearchConfig when the view is created and read again
 * whenever the activity's back stack returns to exactly one entry. Rank data arrives through
 * SearchViewModel's LiveData and redraws the card on each emission. Tapping a history chip either
 * opens its qurl or posts the keyword to the shared view model, and tapping a rank item opens its
 * qurl. The back-stack listener added in onViewCreated is removed in onDestroyView.
 */
package com.xx.reader.virtualcharacter.ui.search

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.qq.reader.common.qurl.URLCenter
import com.qq.reader.common.stat.spider.AppStaticButtonStat
import com.qq.reader.common.stat.spider.AppStaticCharacterStat
import com.qq.reader.common.stat.spider.AppStaticPageStat
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.qq.reader.statistics.hook.view.HookLinearLayout
import com.qq.reader.statistics.hook.view.HookTextView
import com.xx.reader.virtualcharacter.R
import com.ixlefen.baseutil.YWCommonUtil
import com.ixlefen.baseutil.YWSoftInputUtils
import com.ixlefen.baseutil.YWStringUtils
import com.ixlefen.component.imageloader.YWImageLoader
import com.ixlefen.dreamer.common.ui.base.ReaderBaseFragment
import com.ixlefen.dreamer.common.ui.dialog.CommonDialog
import java.math.BigDecimal
import java.math.RoundingMode
import org.json.JSONObject

class SearchRecommendFragment : ReaderBaseFragment() {

    /**
     * Obtained from the activity's ViewModelProvider, so this is the same instance that any other
     * code asking the activity for SearchViewModel receives. That sharing is how selectedKeyword
     * reaches outside this fragment.
     */
    private val viewModel: SearchViewModel by lazy {
        ViewModelProvider(requireActivity()).get(SearchViewModel::class.java)
    }

    /**
     * Each view is looked up from the fragment's view on first access and then cached. It is null
     * if first read while no view exists.
     */
    private val historyViewGroup: ViewGroup? by lazy { view?.findViewById(R.id.vc_search_recommend_history) }
    private val searchRankCardViewGroup: ViewGroup? by lazy { view?.findViewById(R.id.hot_search_card) }
    private val searchRankContainer: LinearLayout? by lazy { view?.findViewById(R.id.hot_search_container) }
    private val searchScrollView: ScrollView? by lazy { view?.findViewById(R.id.vc_search_recommend_scrollview) }
    /**
     * Assigned in setupSearchHistory. buildHistoryItem dereferences it with !!, relying on the
     * null check in inflateHistoryView.
     */
    private var historyFlexGroup: LinearLayout? = null
    /**
     * Kept so that onDestroyView can remove the same listener instance that handleVisibility
     * registered.
     */
    private var backStackListener: FragmentManager.OnBackStackChangedListener? = null

    companion object {
        const val TAG = "SearchRecommendFragment"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.vc_fragment_search_recommend, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupSearchHistory()
        handleData()
        handleVisibility()
        StatisticsBinder.bindPageView(view, AppStaticPageStat("ai_search_page"))
    }

    override fun onDestroyView() {
        // Unregistering here stops the listener from redrawing history into views that no longer
        // belong to a live fragment view.
        backStackListener?.let { activity?.supportFragmentManager?.removeOnBackStackChangedListener(it) }
        backStackListener = null
        super.onDestroyView()
    }

    private fun handleVisibility() {
        activity?.supportFragmentManager?.apply {
            addOnBackStackChangedListener(FragmentManager.OnBackStackChangedListener {
                // Whenever the back stack changes to a count of exactly 1, history is re-read and
                // redrawn. Changes to any other count are ignored.
                if (backStackEntryCount == 1) {
                    SearchConfig.getSearchHistory().toList().apply {
                        Logger.i(TAG, "[handleVisibility] history = $size", true)
                        inflateHistoryView(this)
                    }
                }
            }.also { backStackListener = it })
        }
    }

    private fun handleData() {
        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed. A new observer
        // is attached each time the view is recreated.
        viewModel.searchRank().observe(viewLifecycleOwner) {
            inflateSearchRankView(it)
        }
    }

    private fun setupSearchHistory() {
        val titleView = historyViewGroup?.findViewById<TextView>(R.id.vc_search_recommend_title)
        val deleteView = historyViewGroup?.findViewById<View>(R.id.vc_search_recommend_delete)
        historyFlexGroup = historyViewGroup?.findViewById(R.id.vc_virtual_search_recommend_list)
        // View.setOnScrollChangeListener exists only from API 23. On older devices, scrolling does
        // not hide the keyboard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            searchScrollView?.setOnScrollChangeListener(object : View.OnScrollChangeListener {
                override fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                    // Any scroll movement, however small, hides the soft keyboard.
                    YWSoftInputUtils.hideSoftInputFromActivity(requireActivity())
                }
            })
        }
        titleView?.text = "搜索历史"
        deleteView?.apply {
            visibility = View.VISIBLE
            setOnClickListener {
                showDeleteConfirm()
                EventTrackAgent.trackView(it)
            }
        }
        StatisticsBinder.bind(deleteView, AppStaticButtonStat("history_cancel"))
        // Initial draw; later redraws come from the back-stack listener.
        inflateHistoryView(SearchConfig.getSearchHistory().toList())
    }

    private fun showDeleteConfirm() {
        CommonDialog.Builder(requireActivity()).apply {
            setMessage("删除全部历史记录？")
            setGravity(Gravity.BOTTOM)
            setNegativeButton("取消")
            setPositiveButton("确认删除") {
                // Clears the stored history and hides the whole section. The chip views stay in
                // the group but are not visible.
                SearchConfig.clearSearchHistory()
                historyViewGroup?.visibility = View.GONE
                EventTrackAgent.trackView(it)
            }
        }.create().show()
    }

    private fun inflateHistoryView(historyList: List<SearchConfig.SearchHistory>) {
        // Without a context or the history views, nothing can be built, so the call returns
        // without changing visibility.
        if (context == null || historyViewGroup == null || historyFlexGroup == null) {
            return
        }
        if (historyList.isEmpty()) {
            historyViewGroup?.visibility = View.GONE
        } else {
            historyViewGroup?.visibility = View.VISIBLE
            // Posting defers the layout until after the flex group has been measured.
            // buildHistoryItem compares chip widths against historyFlexGroup.width, which would
            // still be 0 before layout.
            historyFlexGroup?.post {
                buildHistoryItem(historyList)
            }
        }
    }

    // Lays the keywords out row by row, starting a new row when one is full, up to two rows.
    private fun buildHistoryItem(historyList: List<SearchConfig.SearchHistory>) {
        if (context == null) {
            return
        }
        // Clearing first lets repeated calls replace the rows instead of appending duplicates.
        historyFlexGroup!!.removeAllViews()
        val marginPx = YWCommonUtil.dp2px(8f)
        var flexLayoutWidthWeight = 0
        // Only rows are ever added to historyFlexGroup, so its childCount is the row count that
        // this limit checks.
        val maxCountInFlex = 2
        var line = HookLinearLayout(context)
        val allTestCount = historyList.size
        line.gravity = Gravity.CENTER_VERTICAL
        var param = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        historyFlexGroup!!.addView(line, param)
        var i = 0
        // The index advances only when a chip is placed. When a chip does not fit, a new row is
        // added and the same chip is tried again. Example: group width 300, chips 120 wide, margin
        // 8. Chip 1 goes to x=0, chip 2 to x=128, and chip 3 (256+120 > 300) opens row 2 and lands
        // there. Once two rows exist, the next overflow ends the loop.
        while (i < allTestCount) {
            val searchHistory = historyList[i]
            val item = buildWordItem(searchHistory.keyword)
            val textWidth = item?.paint?.let {
                if (item != null) {
                    (it.measureText(searchHistory.keyword)).toInt()
                } else {
                    0
                }
            }
            // The width is estimated from the full keyword text plus horizontal padding, before
            // any ellipsizing from maxEms.
            val textViewWidth = (textWidth?: 0) + (item?.paddingStart ?: 0) + (item?.paddingEnd ?: 0)
            // The fit test ignores the candidate's trailing margin. Each placed chip still adds
            // its width plus the margin to the running total. A chip wider than the whole group
            // never fits, even on an empty row.
            if (flexLayoutWidthWeight + textViewWidth <= historyFlexGroup!!.width) {
                param = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    marginEnd = marginPx
                }
                item?.setOnClickListener {
                    // A chip with a non-empty qurl navigates directly. Otherwise, the keyword is
                    // wrapped and posted for observers of selectedKeyword.
                    if (!TextUtils.isEmpty(searchHistory.qurl)) {
                        URLCenter.excuteURL(requireActivity(), searchHistory.qurl)
                    } else {
                        viewModel.selectedKeyword.postValue(KeywordWrapper(searchHistory.keyword))
                    }
                    EventTrackAgent.trackView(it)
                }
                // Stat payload is {"key": keyword}.
                StatisticsBinder.bind(item, AppStaticButtonStat("history", JSONObject().apply {
                    put("key", searchHistory.keyword)
                }.toString()))
                line.addView(item, param)
                flexLayoutWidthWeight += (textViewWidth + marginPx)
                i++
            } else if (historyFlexGroup!!.childCount < maxCountInFlex) {
                line = HookLinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
                param = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    topMargin = marginPx
                }
                historyFlexGroup?.addView(line, param)
                flexLayoutWidthWeight = 0
            } else {
                break
            }
        }
    }

    /**
     * Returns null when the fragment has no context. Callers pass the result through with safe
     * calls.
     */
    private fun buildWordItem(name: String?): TextView? {
        if (context == null) {
            return null
        }
        val textView = HookTextView(context)
        textView.apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            maxLines = 1
            text = name
            // Single line, at most 8 ems, and an end ellipsis together cap how wide one chip can
            // grow.
            maxEms = 8
            ellipsize = TextUtils.TruncateAt.END
            setBackgroundResource(R.drawable.shape_round_solid_r8_neutral_surface_medium)
            val horizontalPadding = YWCommonUtil.dp2px(8f)
            val verticalPadding = YWCommonUtil.dp2px(6f)
            setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        }
        return textView
    }

    private fun inflateSearchRankView(data: SearchRankData?) {
        // Only a null list, or null data, hides the card. A non-null empty list shows the card
        // with a title and no items.
        if (data?.list == null) {
            searchRankCardViewGroup?.visibility = View.GONE
        } else {
            searchRankCardViewGroup?.visibility = View.VISIBLE
            // Removing old items first lets each LiveData emission replace the list rather than
            // extend it.
            searchRankContainer?.removeAllViews()
            searchRankCardViewGroup?.findViewById<TextView>(R.id.hot_search_title_desc)?.text = data.desc
            data.list?.forEachIndexed { index, it ->
                val item = buildHotSearchItem(it)
                // Stat payload carries the item title and its zero-based position in the list.
                StatisticsBinder.bind(item, AppStaticCharacterStat("hot_search", JSONObject().apply { put("key", it.title); put("index", index) }.toString()))
                val param = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // Every item, including the first, gets a 16dp top margin.
                param.topMargin = YWCommonUtil.dp2px(16f)
                searchRankContainer?.addView(item, param)
            }
        }
    }

    private fun buildHotSearchItem(item: SearchRankData.RankItem): View? {
        if (context == null) {
            return null
        }
        val view = View.inflate(context, R.layout.vc_view_holder_hot_search_item, null)
        val name = view?.findViewById<TextView>(R.id.hot_search_name)
        val desc = view?.findViewById<TextView>(R.id.hot_search_desc)
        val avatar = view?.findViewById<ImageView>(R.id.hot_search_avatar)
        val count = view?.findViewById<TextView>(R.id.hot_search_count)
        name?.text = item.title
        desc?.text = YWStringUtils.toDisplayText(item.subTitle)
        // A missing showExt or loadCount is displayed as 0.
        count?.text = "入梦${numToShort(item.showExt?.loadCount?:0)}"
        YWImageLoader.loadImage(avatar, item.logo)
        view.setOnClickListener {
            URLCenter.excuteURL(requireActivity(), item.qurl)
            EventTrackAgent.trackView(it)
        }
        return view
    }

    /**
     * Counts below 10000 are printed as they are. Larger counts are divided by 10000, rounded
     * half-up to one decimal, and suffixed with "w". For example, 9999 gives "9999", 10000 gives
     * "1.0w", 12345 gives "1.2w", and 15500 gives "1.6w".
     */
    private fun numToShort(num: Int): String {
        // BigDecimal keeps the division exact, so half-up rounding acts on the true decimal value
        // rather than on a binary float approximation.
        val bdNum = BigDecimal.valueOf(num.toLong())
        return if(num < 10000) {
            num.toString()
        } else {
            "${bdNum.divide(BigDecimal(10000), 1, RoundingMode.HALF_UP).toPlainString()}w"
        }
    }
}
