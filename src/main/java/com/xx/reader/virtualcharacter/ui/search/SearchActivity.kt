/*
 * Runs a search screen whose text box decides which fragment fills one container: the recommend
 * fragment while the box is empty, the predict fragment 200 ms after typing pauses, and the result
 * fragment on submit. A submit posts a KeywordWrapper to the activity-scoped SearchViewModel and
 * appends the keyword to SearchConfig history. Keywords can also arrive from intent extras in
 * onCreate and onNewIntent, or through the view model's selectedKeyword; all of them go through
 * autoInputAndSearch. Every fragment is pushed as a "search" back-stack entry, and search type 1
 * blocks the predict and recommend fragments.
 */
package com.xx.reader.virtualcharacter.ui.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.qq.reader.common.stat.spider.AppStaticButtonStat
import com.qq.reader.common.stat.spider.AppStaticPageStat
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.qq.reader.statistics.data.DataSet
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor
import com.xx.reader.virtualcharacter.R
import com.ixlefen.baseutil.YWCommonUtil
import com.ixlefen.baseutil.YWResUtil
import com.ixlefen.dreamer.common.ui.base.ReaderBaseActivity
import org.json.JSONObject

class SearchActivity: ReaderBaseActivity() {

    companion object {

        private const val TAG = "SearchActivity"

        /**
         * Extra keys used by createIntent, onCreate and onNewIntent; the getters below return
         * these same strings.
         */
        private const val KEY_KEYWORD = "vc_bundle_search_target_keyword"
        private const val KEY_TAG_ID = "vc_bundle_search_target_tagid"
        private const val KEY_SEARCH_TYPE = "vc_bundle_search_type"
        private const val KEY_DISABLE_IDS = "vc_bundle_disable_ids"

        /**
         * Launches the screen with createIntent's extras; every argument after context has a
         * default, so a bare call opens an empty search.
         */
        fun start(
            context: Context,
            keyword: String? = null,
            tagId: String? = null,
            searchType: Int = 0,
            disableIds: ArrayList<String>? = null
        ) {
            val intent = createIntent(context, keyword, tagId, searchType, disableIds)
            context.startActivity(intent)
        }

        /**
         * Null keyword, tagId or disableIds are stored as null extras, so the receiving side reads
         * null and autoInputAndSearch skips searching.
         */
        fun createIntent(
            context: Context,
            keyword: String? = null,
            tagId: String? = null,
            searchType: Int = 0,
            disableIds: ArrayList<String>? = null
        ): Intent {
            val intent = Intent()
            intent.putExtra(keywordKey, keyword)
            intent.putExtra(tagIdKey, tagId)
            intent.putExtra(searchTypeKey, searchType)
            intent.putStringArrayListExtra(disableIdsKey, disableIds)
            intent.setClass(context, SearchActivity::class.java)
            return intent
        }

        val keywordKey: String
            get() = KEY_KEYWORD
        val tagIdKey: String
            get() = KEY_TAG_ID
        val searchTypeKey: String
            get() = KEY_SEARCH_TYPE
        val disableIdsKey: String
            get() = KEY_DISABLE_IDS
        val tag: String
            get() = TAG
    }

    /**
     * Views are resolved on first use, so none may be touched before setContentView in onCreate.
     */
    private val backBtn: View by lazy { findViewById(R.id.vc_virtual_search_header_back) }
    private val inputView: EditText by lazy { findViewById(R.id.vc_virtual_search_input_view) }
    private val clearView: View by lazy { findViewById(R.id.vc_virtual_search_header_clear) }
    private val doSearchView: TextView by lazy { findViewById(R.id.vc_virtual_search_header_do_search) }
    private val containerView: FrameLayout by lazy { findViewById(R.id.vc_virtual_search_fragment_container) }

    /**
     * Scoped to this activity, so anything that asks this activity's ViewModelProvider for the
     * same class shares its keyword and prediction state.
     */
    private val viewModel: SearchViewModel by lazy { ViewModelProvider(this)[SearchViewModel::class.java] }

    /**
     * Read from the intent in onCreate and onNewIntent; 1 blocks the predict and recommend
     * fragments, and the value is passed to the result fragment.
     */
    private var searchType: Int = 0
    private var disableIds: ArrayList<String>? = null
    /**
     * Main-looper handler that debounces prediction: each text change removes the pending task and
     * reposts it 200 ms later, so only a pause in typing reaches runDelayedSearch.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val delayedSearchTask = Runnable { runDelayedSearch() }

    /**
     * Cancels any pending prediction first so a late predict fragment cannot appear over results.
     * Blank or whitespace-only keywords are dropped. Otherwise postValue delivers the wrapper on a
     * later main-thread pass, and the untrimmed keyword goes to history.
     */
    private fun submitSearch(keywordWrapper: KeywordWrapper) {
        handler.removeCallbacks(delayedSearchTask)
        if (!TextUtils.isEmpty(keywordWrapper.keyword?.trim())) {
            viewModel.keyword.postValue(keywordWrapper)
            SearchConfig.appendSearchHistory(SearchConfig.SearchHistory(keywordWrapper.keyword))
        }
    }

    /**
     * Runs on the main thread 200 ms after the last edit and requests predictions for the full
     * current text.
     */
    private fun runDelayedSearch() {
        showPredictFragment()
        // 回调预测词
        viewModel.predict(inputView.text.toString())
    }

    /**
     * In search type 1 only the result fragment can be shown.
     */
    private fun isForbidden(): Boolean = searchType == 1

    /**
     * Does nothing when no predict fragment is attached; commitAllowingStateLoss lets this run
     * after state is saved without throwing.
     */
    private fun removePredictFragment() {
        // 移除预测词
        val fragment = supportFragmentManager.findFragmentByTag("SearchPredictFragment")
        if(fragment != null) {
            supportFragmentManager.beginTransaction().run {
                remove(fragment)
                commitAllowingStateLoss()
            }
        }
    }

    /**
     * Removes the old predict fragment before adding a fresh one, so repeated typing pauses never
     * leave two copies attached; each call still pushes a new back-stack entry.
     */
    private fun showPredictFragment() {
        if(isForbidden()) {
            Logger.e(TAG, "[showPredictFragment] forbid.", true)
            return
        }
        removePredictFragment()
        Logger.i(TAG, "[showPredictFragment] invoked.", true)
        supportFragmentManager.beginTransaction().run {
            add(containerView.id, SearchPredictFragment(), "SearchPredictFragment")
            addToBackStack("search")
            commitAllowingStateLoss()
        }
    }

    /**
     * Pops back to one entry, then adds the recommend fragment only if none exists. Example: at
     * launch the stack is empty, so recommend becomes entry 1; later, with [recommend, result],
     * clearing the text pops to [recommend], the tag lookup finds it, and nothing is added.
     */
    private fun showRecommendFragment() {
        if(isForbidden()) {
            Logger.e(TAG, "[showRecommendFragment] forbid.", true)
            return
        }

        popBackStackToRoot()
        val fragment = supportFragmentManager.findFragmentByTag("SearchRecommendFragment")
        if(fragment != null) {
            Logger.e(TAG, "[showRecommendFragment] failed.", true)
            return
        }
        Logger.i(TAG, "[showRecommendFragment] invoked.", true)
        supportFragmentManager.beginTransaction().run {
            add(containerView.id, SearchRecommendFragment(), "SearchRecommendFragment")
            addToBackStack("search")
            commitAllowingStateLoss()
        }
    }

    /**
     * An already attached result fragment is kept as is and gets no new searchType or disableIds;
     * only the first call creates one with these arguments.
     */
    private fun showResultFragment() {
        removePredictFragment()

        val fragment = supportFragmentManager.findFragmentByTag("SearchResultFragment")
        if(fragment != null) {
            Logger.e(TAG, "[showResultFragment] failed.", true)
            return
        }
        Logger.i(TAG, "[showResultFragment] invoked.", true)
        supportFragmentManager.beginTransaction().run {
            add(containerView.id, SearchResultFragment.newInstance(searchType, disableIds), "SearchResultFragment")
            addToBackStack("search")
            commitAllowingStateLoss()
        }
    }

    /**
     * Fills the box, searches, hides the keyboard and shows results. setText fires
     * afterTextChanged, which schedules a prediction, but submitSearch right after cancels it, so
     * no predict fragment appears.
     */
    private fun autoInputAndSearch(keywordWrapper: KeywordWrapper?) {
        if(keywordWrapper == null || TextUtils.isEmpty(keywordWrapper.keyword?.trim())) {
            Logger.w(TAG, "[autoInputAndSearch] keyword is null.", true)
            return
        }
        //填充keyword
        inputView.setText(keywordWrapper.keyword?.trim())
        // Puts the cursor after the trimmed text: " cat " becomes "cat" and the cursor lands at 3.
        inputView.setSelection(keywordWrapper.keyword?.trim()?.length ?: 0)
        //搜索
        submitSearch(keywordWrapper)

        // 收起键盘
        YWCommonUtil.hideSoftInput(inputView.windowToken, getContext())

        // 调整fragment栈
        showResultFragment()

        // Records the search-button track event, as the manual button and keyboard paths do.
        EventTrackAgent.trackView(doSearchView)
    }

    /**
     * Stops at one entry, normally the first fragment added. popBackStackImmediate runs
     * synchronously, so the loop condition sees the updated count on each turn.
     */
    private fun popBackStackToRoot() {
        // remove
        while(supportFragmentManager.backStackEntryCount > 1) {
            supportFragmentManager.popBackStackImmediate()
        }
    }

    /**
     * The enabled state also controls the clear button, so a blank box hides it.
     */
    private fun setSearchEnabled(enable: Boolean) {
        val doSearchColor = if(enable) YWResUtil.getColor(getContext(), R.color.neutral_content) else YWResUtil.getColor(
            getContext(), R.color.disabled_content
        )
        doSearchView.apply {
            clearView.visibility = if(enable) View.VISIBLE else View.GONE
            isEnabled = enable
            setTextColor(doSearchColor)
        }
    }

    private fun initListeners() {
        // Refills the container with the recommend fragment whenever the back stack empties.
        supportFragmentManager.addOnBackStackChangedListener {
            onBackStackChanged()
        }

        inputView.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                Logger.i(TAG, "[onTextChanged] s = $s", true)
            }

            override fun afterTextChanged(s: Editable?) {
                Logger.i(TAG, "[afterTextChanged] s = $s", true)
                // Whitespace-only text disables search, matching the trim check in submitSearch.
                setSearchEnabled(s?.isNotBlank() == true)

                handler.removeCallbacks(delayedSearchTask)

                // Empty text goes straight to recommend and clears associationItems and keyword
                // synchronously with setValue. Any non-empty text, even spaces only, schedules
                // prediction.
                if (s.isNullOrEmpty()) {
                    showRecommendFragment()
                    viewModel.associationItems.value = null
                    viewModel.keyword.value = null
                } else {
                    handler.postDelayed(delayedSearchTask, 200L)
                }
            }
        })

        inputView.setOnEditorActionListener { v, actionId, event -> onEditorAction(v, actionId, event) }

        // Trims spaces from each inserted chunk. A single typed space becomes "" and is dropped,
        // and a pasted " a b " becomes "a b"; inner spaces stay. This array replaces any filters
        // set earlier.
        inputView.filters = arrayOf(object : InputFilter {
            override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence {
                if(source.isNullOrEmpty()) {
                    return ""
                }
                if(source.contains(" ")) return source.trim()
                return source
            }
        })

        doSearchView.setOnClickListener {
            onDoSearchClick(it)
        }

        clearView.setOnClickListener {
            onClearClick(it)
        }

        // Any keyword posted to selectedKeyword is typed into the box and searched as if
        // submitted.
        viewModel.selectedKeyword.observe(this) {
            autoInputAndSearch(it)
        }

        // Starts disabled because the box is empty until typing or autoInputAndSearch fills it.
        setSearchEnabled(false)

        // The click stat reads the box text when it is collected and stores it as JSON under "x5".
        StatisticsBinder.bind(doSearchView, object : AppStaticButtonStat("search") {
            override fun collect(dataSet: DataSet?) {
                super.collect(dataSet)
                val jsonObject = JSONObject()
                jsonObject.put("keyword", inputView.text.toString())
                dataSet?.put2("x5",jsonObject.toString())
            }
        })
    }

    private fun onBackStackChanged() {
        if (supportFragmentManager.backStackEntryCount == 0) {
            showRecommendFragment()
        }
        Logger.i(TAG, "[backStackChanged] supportFragmentManager.backStackEntryCount = " + supportFragmentManager.backStackEntryCount + ".", true)
    }

    /**
     * Acts only on the keyboard's search key, and the method returns false in every case, so the
     * IME's default handling still runs.
     */
    private fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            Logger.i(TAG, "[doSearch] from keyboard.", true)
            val text = inputView.text
            if (TextUtils.isEmpty(text.trim())) {
                false
            } else {
                submitSearch(KeywordWrapper(inputView.text.toString()))
                // 收起键盘
                YWCommonUtil.hideSoftInput(inputView.windowToken, getContext())

                // 调整fragment栈
                showResultFragment()

                EventTrackAgent.trackView(doSearchView)
            }
        }
        return false
    }

    /**
     * The button is disabled while the box is blank, and submitSearch drops blank keywords as
     * well.
     */
    private fun onDoSearchClick(v: View) {
        Logger.i(TAG, "[doSearch] from button.", true)
        submitSearch(KeywordWrapper(inputView.text.toString()))

        // 收起键盘
        YWCommonUtil.hideSoftInput(inputView.windowToken, getContext())

        // 调整fragment栈
        showResultFragment()

        EventTrackAgent.trackView(v)
    }

    /**
     * Clearing fires afterTextChanged with empty text, which brings back the recommend fragment
     * and resets the view-model state.
     */
    private fun onClearClick(v: View) {
        inputView.text.clear()
        EventTrackAgent.trackView(v)
    }

    override fun onUserInteraction() {
        SilentCallMonitor.onUserInteraction()
        super.onUserInteraction()
    }

    private fun onBackClick(v: View) {
        onBackPressed()
        EventTrackAgent.trackView(v)
    }

    private fun focusInputAndShowKeyboard() {
        inputView.requestFocus()
        YWCommonUtil.showSoftInput(inputView, getContext())
    }

    /**
     * With one entry left, the root fragment, back closes the screen instead of leaving an empty
     * container. Otherwise the text is cleared first, which runs the empty-text path of
     * afterTextChanged, and then default back handling pops the stack.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount == 1) {
            finish()
        } else {
            inputView.text.clear()
            super.onBackPressed()
        }
    }

    /**
     * Order matters here: the layout is set before any lazy view, extras are read before fragments
     * so searchType and disableIds are set, and listeners are attached before autoInputAndSearch
     * so its setText updates the search button.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vc_activity_search)
        val keyword = intent.getStringExtra(keywordKey)
        val tagId = intent?.getStringExtra(tagIdKey)
        searchType = intent.getIntExtra(KEY_SEARCH_TYPE, 0)
        disableIds = intent.getStringArrayListExtra(KEY_DISABLE_IDS)
        backBtn.setOnClickListener{
            onBackClick(it)
        }

        initListeners()

        Logger.i(TAG, "[onCreate] keyword = $keyword. searchType = $searchType," +
                "disableIds = $disableIds", true)
        // Recommend is added first so it becomes the root entry; a keyword from the intent then
        // pushes the result fragment above it.
        showRecommendFragment()
        autoInputAndSearch(KeywordWrapper(keyword, tagId))
        // 没有搜索词的时候需要设置焦点，显示键盘
        if(TextUtils.isEmpty(keyword)) {
            inputView.post {
                focusInputAndShowKeyboard()
            }
        }
        StatisticsBinder.bindPage(this, AppStaticPageStat("ai_search_page"))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops a pending prediction so it cannot run after the activity is destroyed.
        handler.removeCallbacks(delayedSearchTask)
    }

    /**
     * Reuses this instance: the new extras replace searchType and disableIds, but an existing
     * result fragment keeps the arguments it was created with, because showResultFragment does not
     * add a second one.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // 自动输入
        val keyword = intent?.getStringExtra(keywordKey)
        val tagId = intent?.getStringExtra(tagIdKey)
        searchType = intent?.getIntExtra(KEY_SEARCH_TYPE, 0) ?: 0
        disableIds = intent?.getStringArrayListExtra(KEY_DISABLE_IDS)
        Logger.i(TAG, "[onNewIntent] keyword = $keyword.tagId = $tagId.", true)
        autoInputAndSearch(KeywordWrapper(keyword, tagId))
    }
}
