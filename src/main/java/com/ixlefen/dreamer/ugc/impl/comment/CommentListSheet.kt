/*
 * Shows a bottom sheet that lists the comments on one resource, with hottest and latest sort tabs,
 * paged loading and a comment editor. newInstance packs its inputs into arguments. onViewCreated
 * reads them into fields, then initView binds the views, wires the listeners and loads page 1.
 * Every request goes through the activity-scoped UGCViewModel and is observed with this sheet as
 * lifecycle owner. refreshCommentList resets to page 1 and replaces the adapter data, while
 * loadMoreCommentList advances currentPage and appends. The draft text moves between the editor
 * dialog and this sheet, and is handed back through draftCallback on dismiss.
 */
package com.ixlefen.dreamer.ugc.impl.comment

import android.os.Bundle
import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.data.DataSet
import com.ixlefen.baseutil.YWCommonUtil
import com.ixlefen.baseutil.YWResUtil
import com.ixlefen.dreamer.common.net.NetResult
import com.ixlefen.dreamer.common.ui.dialog.AbstractBottomSheet
import com.ixlefen.dreamer.common.ui.dialog.LoadingDialog
import com.ixlefen.dreamer.common.ui.widget.CommonEmptyView
import com.ixlefen.dreamer.common.ui.widget.ReaderToast
import com.ixlefen.dreamer.login.client.api.define.LoginManager
import com.ixlefen.dreamer.ugc.api.data.CommentListRequestParams
import com.ixlefen.dreamer.ugc.api.data.UGCBizType
import com.ixlefen.dreamer.ugc.api.data.UGCCommentList
import com.ixlefen.dreamer.ugc.api.data.UgcPostData
import com.ixlefen.dreamer.ugc.impl.R

class CommentListSheet : AbstractBottomSheet() {

    /**
     * Invoked from onDismiss with the current draft, which is null after a successful post or when
     * no draft was passed in.
     */
    var draftCallback: ((String?) -> Unit)? = null

    // view
    private var tvCommentCount: TextView? = null
    private var tvSortHottest: TextView? = null
    private var tvSortLatest: TextView? = null
    private var vRecyclerView: RecyclerView? = null
    private var emptyView: CommonEmptyView? = null
    private var tvCommentInput: TextView? = null
    private var contentLayout: FrameLayout? = null

    private var pageId: String? = null  //打点
    private var resourceId: String? = null
    private var ugcId: String? = null
    /**
     * Overwritten from the arguments in onViewCreated before any request or adapter is built.
     */
    private var ugcType: Int = UGCBizType.getSecondType()
    private var openEditor = false  //列表打开后就弹出评论输入框
    private var draftText: String? = null  //草稿内容
    private var commentCount = 0  //评论总数

    /**
     * Used both as the requested page size and as the end-of-data test: a page with fewer rows
     * marks the list complete.
     */
    private val PAGE_SIZE = 20
    /**
     * 1-based. Every refresh resets it to 1, load-more increments it before the request, and a
     * failed load-more decrements it again.
     */
    private var currentPage = 1
    /**
     * True while a load-more request is in flight, so scroll callbacks and retry taps cannot start
     * a second one.
     */
    private var loadingMore = false


    /**
     * Sent with every page request and read by the retry, delete and login callbacks; only the two
     * tab listeners change it.
     */
    private var sortType = CommentListRequestParams.sortHottest

    // 评论列表适配器
    private var commentsAdapter: CommentsAdapter? = null

    // 评论输入框
    private var commentEditorDialog: CommentEditorDialog? = null

    /**
     * Lazy because requireContext() only works once the fragment is attached.
     */
    private val loadingDialog: LoadingDialog by lazy {
        LoadingDialog(requireContext())
    }

    /**
     * Scoped to the hosting activity, so other fragments of that activity that ask for
     * UGCViewModel get this same instance. The cast throws if the sheet is not attached.
     */
    private val ugcViewModel: UGCViewModel by lazy {
        ViewModelProvider(activity as FragmentActivity).get(UGCViewModel::class.java)
    }

    ///////////////////////////////////////////////////////////////////////////
    // private
    ///////////////////////////////////////////////////////////////////////////
    private fun buildRequestParams(page: Int, sort: Int): CommentListRequestParams {
        // For example, buildRequestParams(3, sortLatest) yields page 3 of size 20 for this sheet's
        // resourceId and ugcType.
        return CommentListRequestParams().apply {
            this.resourceId = this@CommentListSheet.resourceId
            sortType = sort
            ugcType = this@CommentListSheet.ugcType
            pageParam = CommentListRequestParams.PageParam(page, PAGE_SIZE)
        }
    }

    private fun createComment(content: String) {
        // Builds a top-level reply: parent and root both point at ugcId, replyLevel is 1, and the
        // text goes in as a single content unit of type 1.
        val postData = UgcPostData().apply {
            parentUgcId = ugcId
            rootUgcId = ugcId
            resourceId = this@CommentListSheet.resourceId
            replyLevel = 1
            ugcType = this@CommentListSheet.ugcType
            contextUnitList = listOf(UgcPostData.ContextUnit().apply {
                type = 1
                context = content
            })
        }
        // On success the editor closes and the draft is cleared, so onDismiss later hands back
        // null. The list is then reloaded after 200 ms with the current sort; the new comment is
        // not inserted locally.
        ugcViewModel.createComment(postData).observe(this) {
            Logger.i(TAG, "[createComment] result: msg = ${it.msg}", true)
            if (it.code == 0) {
                ReaderToast.makeTextWithDuration(context, "评论成功", Toast.LENGTH_SHORT).show()
                // 1. 关闭输入框
                commentEditorDialog?.dismiss()
                draftText = null
                // 2. 替换整个列表
                vRecyclerView?.postDelayed({
                    refreshCommentList(sortType)
                }, 200)
            } else {
                // Falls back to a fixed message when the server gives none. The editor stays open
                // and the draft is kept.
                ReaderToast.makeTextWithDuration(context, it.msg ?: "评论失败", Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    private fun ensureBindPhone(content: String) {
        // Forwards straight to createComment; the editor's publish callback reaches posting only
        // through here.
        createComment(content)
    }

    private fun fixWindowHeight() {
        // 限制弹层最大高度
        contentLayout?.post {
            // Runs inside post so the content view has been measured. For example, a 2000 px
            // content area at density 3 gives 2000 - 432 - 216 = 1352 px.
            val maxHeight =
                (activity?.findViewById<View>(android.R.id.content)?.height ?: 0) - YWCommonUtil.dp2px(
                    144f
                ) - YWCommonUtil.dp2px(72f)
            // If the content view has no height yet or is too short, the result is zero or
            // negative and the layout height is left as it was.
            if (maxHeight > 0) {
                contentLayout?.layoutParams = contentLayout?.layoutParams?.apply { height = maxHeight }
            }
        }
    }

    // 预加载下一页
    private fun handlePreloadCommentList() {
        vRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Relies on the LinearLayoutManager set in initView; any other manager would make
                // this cast throw.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                val totalItemCount = layoutManager.itemCount
                // Fires on a downward scroll once the last visible row is within five of the end,
                // e.g. 20 loaded rows trigger from position 15; the loadingMore guard absorbs
                // repeated hits while scrolling.
                if (dy > 0 && lastVisibleItemPosition >= totalItemCount - 5) {
                    loadMoreCommentList()
                }
            }
        })
    }

    ///////////////////////////////////////////////////////////////////////////
    // private main load
    ///////////////////////////////////////////////////////////////////////////
    private fun initView(view: View) {
        // IDs refer to the layout inflated by createView.
        tvCommentCount = view.findViewById(R.id.vc_story_comments_count)
        tvSortHottest = view.findViewById(R.id.vc_story_comments_sort_hotest)
        tvSortLatest = view.findViewById(R.id.vc_story_comments_sort_latest)
        tvCommentInput = view.findViewById(R.id.vc_story_comments_input_view)
        vRecyclerView = view.findViewById(R.id.vc_story_comments_list_view)
        emptyView = view.findViewById(R.id.vc_story_comments_empty_layout)
        contentLayout = view.findViewById(R.id.vc_story_comments_content_layout)
        // 打开输入框
        tvCommentInput?.setOnClickListener {
            openCommentEditor()
            EventTrackAgent.trackView(it)
        }
        // 切换热门
        tvSortHottest?.setOnClickListener {
            // The field is updated first because later callbacks, such as retry, delete and login,
            // read the field rather than a parameter.
            sortType = CommentListRequestParams.sortHottest
            refreshCommentList(sortType)
            switchSortType(sortType)
            EventTrackAgent.trackView(it)
        }
        // 切换最新
        tvSortLatest?.setOnClickListener {
            sortType = CommentListRequestParams.sortLatest
            refreshCommentList(sortType)
            switchSortType(sortType)
            EventTrackAgent.trackView(it)
        }
        // 评论列表
        commentsAdapter = CommentsAdapter(ugcType, resourceId)
        vRecyclerView?.adapter = commentsAdapter
        vRecyclerView?.layoutManager = LinearLayoutManager(context)
        // 刷新评论
        refreshCommentList(sortType)

        switchSortType(sortType)

        handlePreloadCommentList()

        observeCommentDeleted()

        // Cleared after use so the editor opens automatically only once.
        if (openEditor) {
            openCommentEditor()
            openEditor = false
        }

        fixWindowHeight()
    }

    internal fun loadMoreCommentList() {
        // Drops the call while a load-more is running; the flag is reset only when the response
        // arrives.
        if (loadingMore) {
            Logger.e(TAG, "[loadMoreCommentList] invoked. is loading more.", true)
            return
        }
        loadingMore = true
        // 加载下一页
        currentPage++
        Logger.i(TAG, "[loadMoreCommentList] invoked. currentPage = $currentPage", true)
        // Posted so the footer change happens outside the onScrolled callback that usually calls
        // this method.
        vRecyclerView?.post {
            // 显示loading footer
            commentsAdapter?.setFooter(CommentsAdapter.loadingFooter)
        }

        ugcViewModel.fetchCommentList(buildRequestParams(currentPage, sortType)).observe(this) {
            Logger.i(TAG, "[loadMoreCommentList] finish. ${it.msg}", true)
            loadingMore = false
            // 一共20 条，如果小于20，说明加载完了
            if (it.code == 0) {
                val commentList = it.data?.commentList
                // A short page ends the list: for example, 12 rows is less than 20, so noMoreData
                // is set. A null list counts as 0 and also ends it.
                val noMoreData = (commentList?.size ?: 0) < PAGE_SIZE
                commentsAdapter?.appendComments(commentList, noMoreData)
            } else {
                // On failure the footer becomes a retry action and the page counter steps back, so
                // the retry requests the same page. loadingMore is already false, so the retry
                // passes the guard.
                commentsAdapter?.setFooter(CommentsAdapter.Footer("加载失败，点击重试") {
                    loadMoreCommentList()
                })
                currentPage--
            }
        }
    }

    // 监听一级评论删除
    private fun observeCommentDeleted() {
        ugcViewModel.getDeletedUgcId().observe(this) {
            // removeComment reports whether the id was in the list; only then does the shown count
            // drop, for example from 5 to 4.
            val delete = commentsAdapter?.removeComment(it)
            if (delete == true) {
                tvCommentCount?.text = (--commentCount).toString()
                // 如果删除完了，就拉取新的数据
                if (commentCount <= 0) {
                    refreshCommentList(sortType)
                }
            }
        }
    }

    private fun openCommentEditor() {
        // When not logged in, login starts, and its callback reloads the list and calls this
        // method again, which then passes the check.
        if (!LoginManager.isLoggedIn()) {
            Logger.e(TAG, "[openCommentEditor] not login.", true)
            LoginManager.loginWithCallback(activity, Runnable {
                // 1. 刷新评论数据
                refreshCommentList(sortType)
                // 2. 登陆成功后再次调起当前输入框
                openCommentEditor()
            })
            return
        }
        // A new dialog is built on each call, seeded with the current draft. Its draftCallback
        // writes edits back into draftText.
        commentEditorDialog = CommentEditorDialog.newInstance(draft = draftText)
        commentEditorDialog?.setPublishCallback {
            ensureBindPhone(it)
        }
        commentEditorDialog?.draftCallback = {
            draftText = it
        }
        commentEditorDialog?.show(parentFragmentManager, "CommentEditorDialog")
    }

    private fun refreshCommentList(sortType: Int) {
        Logger.i(TAG, "[refreshCommentList] invoked. sortType = $sortType", true)
        // The loading dialog blocks the sheet until the response arrives. The page counter resets
        // so the next load-more continues from page 2.
        loadingDialog.show()
        currentPage = 1
        ugcViewModel.fetchCommentList(buildRequestParams(currentPage, sortType)).observe(this) {
            loadingDialog.dismiss()
            // Scrolls back to the top because setComments replaces the whole list.
            vRecyclerView?.scrollToPosition(0)
            val commentList = it.data?.commentList
            showEmptyView(it)
            val noMoreData = (commentList?.size ?: 0) < PAGE_SIZE
            commentsAdapter?.setComments(commentList, noMoreData)
            // 替换评论总条数
            commentCount = it.data?.total ?: 0
            tvCommentCount?.text = commentCount.toString()
        }
    }

    private fun showEmptyView(result: NetResult<UGCCommentList>) {
        // The empty view covers any response without rows; the code decides between the
        // no-comments text and the failure text with a retry button.
        if (result.data?.commentList.isNullOrEmpty()) {
            emptyView?.visibility = View.VISIBLE
            vRecyclerView?.visibility = View.GONE
            if (result.code == 0) {
                // 没有数据（请求成功，但数据为空）
                emptyView?.setTitle("暂无评论")
                emptyView?.setDesc("快来抢沙发吧")
                emptyView?.setButtonVisible(false)
            } else {
                // 请求失败（异常或 code != 0）
                emptyView?.setTitle("加载失败")
                emptyView?.setDesc("请检查网络后重试")
                emptyView?.setButtonVisible(true)
                emptyView?.setButton("重新加载") {
                    // The retry reads the sortType field, so it reloads the tab that is current
                    // when tapped.
                    refreshCommentList(sortType)
                }
            }
        } else {
            emptyView?.visibility = View.GONE
            vRecyclerView?.visibility = View.VISIBLE
        }
    }

    private fun switchSortType(sortType: Int) {
        // The active tab gets the strong colour and the rounded background. Any value other than
        // sortHottest is treated as latest.
        val aColor = YWResUtil.getColor(context, R.color.neutral_content)
        val iColor = YWResUtil.getColor(context, R.color.neutral_content_medium_p48)
        val shapeDrawable = YWResUtil.getDrawable(
            context,
            R.drawable.shape_round_solid_r6_neutral_surface
        )
        if (sortType == CommentListRequestParams.sortHottest) {
            tvSortHottest?.setTextColor(aColor)
            tvSortLatest?.setTextColor(iColor)
            tvSortHottest?.background = shapeDrawable
            tvSortLatest?.background = null
        } else {
            tvSortHottest?.setTextColor(iColor)
            tvSortLatest?.setTextColor(aColor)
            tvSortHottest?.background = null
            tvSortLatest?.background = shapeDrawable
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // override
    ///////////////////////////////////////////////////////////////////////////
    override fun collect(dataSet: DataSet?) {
        // Adds the page id and a fixed x2 value on top of the base class's tracking fields.
        super.collect(dataSet)
        dataSet?.put2("pdid", pageId)
        dataSet?.put2("x2", "0")
    }

    override fun createView(parentView: FrameLayout): View? {
        // Inflated with no parent, so root layout params declared in the XML are not applied here.
        return View.inflate(context, R.layout.ugc_fragment_story_comments, null)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // 窗体退出回调
        draftCallback?.invoke(draftText)
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setCanceledOnTouchOutside(true)
        headIconVisible(true)
        headGroupVisible(true)
        headBodyVisible(false)
        headDividerVisible(false)
        headGravity(Gravity.CENTER)
        headTitle?.text = "全部评论"
        headIcon?.setOnClickListener {
            dismiss()
            EventTrackAgent.trackView(it)
        }
        // Read here, before initView, because the adapter and the first request depend on these
        // values.
        pageId = arguments?.getString(BUNDLE_KEY_PAGE_ID)
        resourceId = arguments?.getString(BUNDLE_KEY_RESOURCE_ID)
        ugcId = arguments?.getString(BUNDLE_KEY_UGC_ID)
        openEditor = arguments?.getBoolean(BUNDLE_KEY_OPEN_EDITOR) ?: false
        draftText = arguments?.getString(BUNDLE_KEY_DRAFT_TEXT)
        // Bundle.getInt returns 0 for a missing key, so the fallback applies only when there are
        // no arguments at all.
        ugcType = arguments?.getInt(BUNDLE_KEY_UGC_TYPE) ?: UGCBizType.getSecondType()
        initView(view)
    }

    companion object {

        private const val TAG = "CommentListSheet"

        const val BUNDLE_KEY_PAGE_ID = "bundle_key_page_id"
        const val BUNDLE_KEY_RESOURCE_ID = "bundle_key_resource_id"
        const val BUNDLE_KEY_UGC_ID = "bundle_key_ugc_id"
        const val BUNDLE_KEY_OPEN_EDITOR = "bundle_key_open_editor"
        const val BUNDLE_KEY_DRAFT_TEXT = "bundle_key_draft_text"
        const val BUNDLE_KEY_UGC_TYPE = "bundle_key_ugc_type"

        fun getTag(): String {
            return TAG
        }

        /**
         * Packs every value into arguments, which survive fragment recreation; onViewCreated reads
         * them back under the same keys.
         */
        fun newInstance(
            pageId: String?,
            resourceId: String,
            ugcId: String,
            ugcType: Int,
            openEditor: Boolean,
            draftText: String?
        ): CommentListSheet {
            val bundle = Bundle().apply {
                putString(BUNDLE_KEY_PAGE_ID, pageId)
                putString(BUNDLE_KEY_RESOURCE_ID, resourceId)
                putString(BUNDLE_KEY_UGC_ID, ugcId)
                putBoolean(BUNDLE_KEY_OPEN_EDITOR, openEditor)
                putString(BUNDLE_KEY_DRAFT_TEXT, draftText)
                putInt(BUNDLE_KEY_UGC_TYPE, ugcType)
            }
            return CommentListSheet().apply { arguments = bundle }
        }
    }

}
