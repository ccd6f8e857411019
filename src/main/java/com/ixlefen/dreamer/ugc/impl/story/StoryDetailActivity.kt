/*
 * Shows one story's detail screen: it reads the story id and start-up flags from the launching
 * intent, asks StoryDetailViewModel to load the detail, and redraws the list, like button, reply
 * label and toolbar title whenever storyDetailLiveData emits. User actions (like, comment, pin,
 * block, delete, report, edit) call UGCViewModel or StoryDetailViewModel, observe the returned
 * LiveData, and most of them finish by reloading the detail so the screen redraws through the same
 * observer. The storyDetail field mirrors the latest emitted data and is read by click handlers
 * and the scroll listener. A draft comment is kept in the activity and shared between the editor
 * dialog and the comment sheet, so text typed in either survives switching between them.
 */
package com.ixlefen.dreamer.ugc.impl.story

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.qq.reader.common.qurl.URLCenter
import com.qq.reader.common.stat.spider.AppStaticButtonStat
import com.qq.reader.common.stat.spider.AppStaticPageStat
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor
import com.ixlefen.baseutil.YWCollectionUtil
import com.ixlefen.baseutil.YWNumberFormatter
import com.ixlefen.baseutil.livedatabus.LiveDataBus
import com.ixlefen.component.router.YWRouter
import com.ixlefen.dreamer.common.net.NetResult
import com.ixlefen.dreamer.common.ui.base.ReaderBaseActivity
import com.ixlefen.dreamer.common.ui.widget.LikeAnimationView
import com.ixlefen.dreamer.common.ui.widget.ReaderToast
import com.ixlefen.dreamer.common.ui.widget.SwipeRefreshLayout
import com.ixlefen.dreamer.login.client.api.IEnsurePhoneBoundCallback
import com.ixlefen.dreamer.login.client.api.ILoginClientApi
import com.ixlefen.dreamer.ugc.api.Utils
import com.ixlefen.dreamer.ugc.api.data.LikeReq
import com.ixlefen.dreamer.ugc.api.data.StoryDetail
import com.ixlefen.dreamer.ugc.api.data.UGCBizType
import com.ixlefen.dreamer.ugc.api.data.UGCComment
import com.ixlefen.dreamer.ugc.impl.R
import com.ixlefen.dreamer.ugc.impl.comment.CommentEditorDialog
import com.ixlefen.dreamer.ugc.impl.comment.CommentListSheet
import com.ixlefen.dreamer.ugc.impl.comment.UGCViewModel
import com.ixlefen.dreamer.ugc.impl.common.AlertDialog
import com.ixlefen.dreamer.ugc.impl.common.DetailOperationSheet
import com.ixlefen.dreamer.ugc.impl.common.DetailOperationSheet.OperationItem
import com.ixlefen.dreamer.ugc.impl.story.create.activity.StoryEditActivity

import org.json.JSONException
import org.json.JSONObject

class StoryDetailActivity : ReaderBaseActivity() {

    companion object {
        val logTag: String = "StoryDetailActivity"

        const val BUNDLE_KEY_STORY_ID = "bundle_key_story_id"
        const val BUNDLE_KEY_OPEN_COMMENT = "bundle_key_open_comment"
        const val BUNDLE_KEY_OPEN_COMMENT_EDITOR = "bundle_key_open_comment_editor"
        const val BUNDLE_KEY_NEED_CHARACTER = "bundle_key_need_character"

        /**
         * Builds the launch intent with the four extras that onCreate reads back. With a null
         * context it only logs an error and starts nothing.
         */
        fun start(
            context: Context?,
            storyId: String,
            openComment: Boolean,
            openCommentEditor: Boolean,
            needCharacter: Int
        ) {
            if (context == null) {
                Logger.e(logTag, "[start] failed, context is null.", true)
                return
            }

            val bundle = Bundle()
            bundle.putString(BUNDLE_KEY_STORY_ID, storyId)
            bundle.putBoolean(BUNDLE_KEY_OPEN_COMMENT, openComment)
            bundle.putBoolean(BUNDLE_KEY_OPEN_COMMENT_EDITOR, openCommentEditor)
            bundle.putInt(BUNDLE_KEY_NEED_CHARACTER, needCharacter)

            val intent = Intent(context, StoryDetailActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    /**
     * Views are looked up lazily on first access, so none of these may be touched before
     * setContentView runs in onCreate.
     */
    private val backView by lazy {
        findViewById<View>(R.id.vc_story_detail_back)
    }

    private val titleContainer by lazy {
        findViewById<LinearLayout>(R.id.vc_story_detail_title_container)
    }

    private val titleView by lazy {
        findViewById<TextView>(R.id.vc_story_detail_title)
    }

    private val privilegeView by lazy {
        findViewById<TextView>(R.id.vc_story_privilege)
    }

    private val moreView by lazy {
        findViewById<View>(R.id.vc_story_detail_more)
    }

    private val pullRefresh by lazy {
        findViewById<SwipeRefreshLayout>(R.id.vc_story_detail_pull_refresh)
    }

    private val recyclerView by lazy {
        findViewById<RecyclerView>(R.id.vc_story_detail_recycler_view)
    }

    private val bottomLayout by lazy {
        findViewById<View>(R.id.vc_story_detail_bottom_layout)
    }

    private val reloadView by lazy {
        findViewById<View>(R.id.vc_story_detail_reload_story)
    }

    private val replyView by lazy {
        findViewById<TextView>(R.id.vc_story_detail_reply_story)
    }

    private val likeView by lazy {
        findViewById<TextView>(R.id.vc_story_detail_like_story)
    }

    /**
     * Both view models are scoped to this activity through ViewModelProvider(this), so dialogs and
     * sheets opened from here can share them.
     */
    private val storyDetailViewModel by lazy {
        ViewModelProvider(this).get(StoryDetailViewModel::class.java)
    }

    private val ugcViewModel by lazy {
        ViewModelProvider(this).get(UGCViewModel::class.java)
    }

    /**
     * Unsent comment text, written by the draftCallback of the editor dialog or comment sheet and
     * passed back in when either is opened again.
     */
    private var draftComment: String? = null

    private var storyId: String? = null
    private var needCharacter = 0
    private var openCommentOnStart = false
    private var openCommentEditorOnStart = false

    private var storyDetail: StoryDetail? = null

    private var adapter: StoryDetailAdapter? = null

    private fun setMoreVisible(visible: Boolean) {
        if (visible) {
            this.moreView.visibility = View.INVISIBLE
        } else {
            this.moreView.visibility = View.VISIBLE
        }
    }

    /**
     * Hands the whole network result to the adapter and keeps its data in storyDetail, the copy
     * that click handlers and the scroll listener read.
     */
    private fun applyStoryDetail(detailResult: NetResult<StoryDetail>) {
        adapter?.storyResult = detailResult
        this.storyDetail = detailResult.data
        adapter?.loading = true
        adapter?.notifyDataSetChanged()
    }

    /**
     * Wires every click handler, the adapter, the scroll listener and the LiveData observers; it
     * reads needCharacter, so onCreate must fill the intent fields first.
     */
    private fun initViews() {
        backView.setOnClickListener {
            finish()
            EventTrackAgent.trackView(it)
        }
        moreView.setOnClickListener {
            showOperationDialog()
            EventTrackAgent.trackView(it)
        }
        // When the story reports canTopHisLayer == 1, the user picks through
        // WithHistoryStoryDialog; otherwise the story's qurl is run directly through URLCenter.
        reloadView.setOnClickListener {
            val hasHistoryLayer = this.storyDetail?.let {
                it.canTopHisLayer == 1
            } ?: false
            if (hasHistoryLayer) {
                val dialog = WithHistoryStoryDialog.newInstance()
                dialog.storyId = storyId
                dialog.qurl = this.storyDetail?.qurl
                dialog.show(supportFragmentManager, "withHistoryDialog")
            } else {
                URLCenter.excuteURL(this, this.storyDetail?.qurl)
            }
            EventTrackAgent.trackView(it)
        }
        // Does nothing until a detail has loaded. With a null or empty comment list it opens the
        // editor straight away; otherwise it opens the full comment sheet.
        replyView.setOnClickListener {
            if (this.storyDetail == null) {
                EventTrackAgent.trackView(it)
                return@setOnClickListener
            }
            if (this.storyDetail?.commentList == null || (this.storyDetail != null && this.storyDetail?.commentList?.isEmpty() == true)) {
                openCommentEditor()
            } else {
                openCommentsSheet()
            }
            EventTrackAgent.trackView(it)
        }
        likeView.setOnClickListener {
            likeStory()
            EventTrackAgent.trackView(it)
        }
        // Pull-to-refresh only starts a reload; the spinner is stopped later in
        // applyStoryDetailResult when the new result arrives.
        pullRefresh.setOnRefreshListener {
            this.storyDetailViewModel.loadStoryDetail(storyId, needCharacter)
        }
        adapter = StoryDetailAdapter(this.storyDetailViewModel, this)
        adapter?.needCharacter = needCharacter
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this)

        // Shows the toolbar title only once the story title inside the first list item has
        // scrolled out of view. Example: with item 0 on screen and its vc_story_title still
        // visible, the bar stays hidden; once item 1 is the first visible item, the bar shows.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager
                val linearLayoutManager = layoutManager as LinearLayoutManager
                val firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition()
                // A negative position means the list has no visible item, so the bar is hidden.
                if (firstItemPosition < 0) {
                    titleContainer.visibility = View.GONE
                } else {
                    var hideTitle = false
                    if (0 == firstItemPosition) {
                        val view = linearLayoutManager.findViewByPosition(0)
                        val titleView = view?.findViewById<TextView>(R.id.vc_story_title)
                        val screenRect = Rect()
                        // getGlobalVisibleRect returns true while any part of the in-list title is
                        // on screen, which is when the duplicate toolbar title is hidden.
                        val result = titleView?.getGlobalVisibleRect(screenRect) == true
                        hideTitle = result
                    }

                    if (hideTitle) {
                        titleContainer.visibility = View.GONE
                    } else {
                        titleContainer.visibility = View.VISIBLE
                        this@StoryDetailActivity.titleView.text = this@StoryDetailActivity.storyDetail?.title
                        // Badge priority: auditStatus 0 shows "审核中" to anyone; otherwise an owner
                        // sees "私密" when visibleType is 0 and "公开" for any other value; everyone
                        // else gets no badge.
                        if (this@StoryDetailActivity.storyDetail != null && (this@StoryDetailActivity.storyDetail?.auditStatus == 0)) {
                            this@StoryDetailActivity.privilegeView.visibility = View.VISIBLE
                            this@StoryDetailActivity.privilegeView.text = "审核中"
                        } else if (this@StoryDetailActivity.storyDetail != null && (this@StoryDetailActivity.storyDetail?.isOwner == 1)) {
                            this@StoryDetailActivity.privilegeView.visibility = View.VISIBLE
                            if (this@StoryDetailActivity.storyDetail != null && (this@StoryDetailActivity.storyDetail?.visibleType == 0)) {
                                this@StoryDetailActivity.privilegeView.text = "私密"
                            } else {
                                this@StoryDetailActivity.privilegeView.text = "公开"
                            }
                        } else {
                            this@StoryDetailActivity.privilegeView.visibility = View.GONE
                        }
                    }
                }
            }
        })
        this.storyDetailViewModel.storyDetailLiveData.observe(this) {
            applyStoryDetailResult(it)
        }

        // A successful edit elsewhere posts the edited story id on this bus key; only a matching
        // id triggers a reload.
        val editData = LiveDataBus.getInstance().with("story_edit_success_event", String::class.java)
        editData.observe(this) {
            if (it == storyId) {
                this@StoryDetailActivity.storyDetailViewModel.loadStoryDetail(storyId, needCharacter)
            }
        }

        // 监听删除评论
        observeCommentDeleted()

        // 监听发表评论
        observeCommentCreated()
    }

    /**
     * Runs on every detail emission: first load, pull-to-refresh, and each reload after a like,
     * comment, pin or edit.
     */
    private fun applyStoryDetailResult(it: NetResult<StoryDetail>?) {
        pullRefresh.isRefreshing = false
        setBottomVisible(View.VISIBLE)
        applyStoryDetail(it!!)
        // The start-up flags are cleared after first use so later reloads do not reopen the sheet
        // or editor. With both flags set, the sheet is asked to open its own editor, and no second
        // editor is opened here.
        if (openCommentOnStart) {
            openCommentsSheet(openCommentEditorOnStart)
            openCommentOnStart = false
            openCommentEditorOnStart = false
        } else if (this.openCommentEditorOnStart) {
            openCommentEditor()
            openCommentEditorOnStart = false
        }
        setMoreVisible(it.data?.reportUrl.isNullOrEmpty() && (it.data?.isCharacterOwner == 0 && it.data?.isOwner == 0))
        // Like state comes from the server copy; selfLike == 1 means liked, and a missing count
        // becomes 0.
        updateLikeView(it.data?.selfLike == 1, it.data?.likeCount ?: 0L)
        val commentCount = this.storyDetail?.commentCount ?: 0L
        // Example: commentCount 0 or missing shows "回复"; any positive count is shown through
        // YWNumberFormatter.formatCount.
        replyView.text = if (commentCount > 0) YWNumberFormatter.formatCount(commentCount) else "回复"
    }

    /**
     * Reloads the detail when a newly created comment belongs to this story, so counts and the
     * comment list refresh.
     */
    private fun observeCommentCreated() {
        ugcViewModel.getCreatedPost().observe(this) {
            if (TextUtils.equals(it.resourceId, this.storyId)) {
                Logger.i(logTag, "[observeCommentCreated] refresh.", true)
                this@StoryDetailActivity.storyDetailViewModel.loadStoryDetail(storyId, needCharacter)
            }
        }
    }

    /**
     * Reacts to a deleted ugcId only if it matches a comment in the currently shown list; then it
     * toasts and reloads. Deletions of other stories' comments are ignored.
     */
    private fun observeCommentDeleted() {
        ugcViewModel.getDeletedUgcId().observe(this) {
            var deletedItem: UGCComment? = null
            adapter?.storyResult?.data?.commentList?.forEach { ugcComment ->
                if (TextUtils.equals(ugcComment.ugcId, it)) {
                    deletedItem = ugcComment
                    return@forEach
                }
            }
            if (deletedItem != null) {
                ReaderToast.makeTextWithDuration(context, "已删除", Toast.LENGTH_SHORT).show()
                Logger.i(logTag, "[observeCommentDeleted] refresh.", true)
                this@StoryDetailActivity.storyDetailViewModel.loadStoryDetail(storyId, needCharacter)
            }
        }
    }

    private fun updateLikeView(selfLike: Boolean, likeCount: Long) {
        Utils.bindLikeView(this.likeView, selfLike, likeCount)
    }

    /**
     * Updates the like button at once, before the request returns, and writes the new state into
     * the story object only after the server accepts it.
     */
    private fun likeStory() {
        val detailResult = this.storyDetailViewModel.storyDetailLiveData.value
        val story = detailResult?.data

        if (story == null) {
            Logger.e(logTag, "[likeStory] failed.", true)
            return
        }

        // Example: selfLike 0 and likeCount 10 give newSelfLike true, operateType 3, the
        // animation, and 11 shown right away; unliking from 11 sends operateType 4 and shows 10.
        val newSelfLike = story.selfLike == 0
        var newLikeCount = story.likeCount
        val likeReq = LikeReq()
        likeReq.operateType = if (newSelfLike) 3 else 4
        likeReq.setResourceId(storyId)
        likeReq.setBusinessType(UGCBizType.getSecondType())
        if (newSelfLike) {
            LikeAnimationView(this).showIn(findViewById<ViewGroup>(android.R.id.content))
            newLikeCount += 1
        } else {
            newLikeCount -= 1
        }
        updateLikeView(newSelfLike, newLikeCount)
        val result = ugcViewModel.likeUgc(likeReq)
        result.observe(this) {
            // On code 0 the optimistic values are copied into the story, so the next tap toggles
            // from the new state.
            if (it.code == 0) {
                story.selfLike = if (newSelfLike) 1 else 0
                story.likeCount = newLikeCount
            } else {
                // Codes 20000 and 20001 force selfLike to 1 or 0 and redraw with the story's
                // stored count; any other failure redraws the pre-tap state with the stored count.
                // The server message is toasted in every failure case.
                if (it.code == 20000) {
                    story.selfLike = 1
                    updateLikeView(true, story.likeCount)
                } else if (it.code == 20001) {
                    story.selfLike = 0
                    updateLikeView(false, story.likeCount)
                } else {
                    updateLikeView(!newSelfLike, story.likeCount)
                }
                ReaderToast.makeTextWithDuration(context, it.msg, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Builds the "more" sheet from the loaded story, in a fixed order: edit, pin or unpin, block,
     * delete, report. Example: an owner whose story has a reportUrl gets edit, delete and report,
     * plus pin when isCharacterOwner is 1 and visibleType is 1.
     */
    private fun showOperationDialog() {
        val detailResult = this.storyDetailViewModel.storyDetailLiveData.value
        val story = detailResult?.data
        if (story == null) {
            Logger.e(logTag, "[showOperationDialog] failed story detail is null.", true)
            return
        }

        val dialog = DetailOperationSheet.newInstance()
        dialog.pdid = "theater_detail_more_layer"
        val operationList = mutableListOf<OperationItem>()
        if (story.isOwner == 1) {
            operationList.add(
                OperationItem(
                    R.drawable.ic_common_edit_20dp, "编辑",
                    AppStaticButtonStat("edit")
                ) {
                    onEditClick(this, story, dialog, it)
                }
            )
        }
        // An already pinned story (isTop == 1) offers "取消置顶" and sends top = 0 with stat text "1";
        // otherwise it offers "置顶" with top = 1 and stat text "2".
        if (story.isCharacterOwner == 1 && story.visibleType == 1) {
            val top: Int
            val title: String
            val isTop = story.isTop == 1
            if (isTop) {
                top = 0
                title = "取消置顶"
            } else {
                top = 1
                title = "置顶"
            }
            val ext = JSONObject()
            ext.put("text", if (isTop) "1" else "2")
            operationList.add(
                OperationItem(
                    R.drawable.ic_common_top_20dp, title,
                    AppStaticButtonStat("top", ext.toString())
                ) {
                    onTopClick(this, story, top, dialog, isTop, it)
                }
            )
        }
        // Block is offered only to a character owner who is not the story's owner.
        if (story.isOwner == 0 && story.isCharacterOwner == 1) {
            operationList.add(
                OperationItem(
                    R.drawable.ic_common_block_20dp, "屏蔽",
                    AppStaticButtonStat("shield")
                ) {
                    onBlockClick(this, dialog, it)
                }
            )
        }
        if (story.isOwner == 1) {
            operationList.add(
                OperationItem(
                    R.drawable.ic_common_delete_20dp, "删除",
                    AppStaticButtonStat("delete")
                ) {
                    onDeleteClick(this, dialog, it)
                }
            )
        }
        if (!story.reportUrl.isNullOrEmpty()) {
            operationList.add(
                OperationItem(
                    R.drawable.ic_common_report_20dp, "举报",
                    AppStaticButtonStat("report")
                ) {
                    onReportClick(this, story, dialog, it)
                }
            )
        }
        dialog.setOperationList(operationList)
        dialog.show(supportFragmentManager, "StoryOperationSheet")
    }

    /**
     * If specialSwitch is set, only its message is toasted and the sheet stays open. Otherwise the
     * editor opens with the first character id, or a null id when the list has none, and the sheet
     * closes.
     */
    private fun onEditClick(
        activity: StoryDetailActivity,
        story: StoryDetail,
        dialog: DetailOperationSheet,
        view: View
    ) {
        if (story.specialSwitch) {
            ReaderToast.makeTextWithDuration(activity, story.specialContent, Toast.LENGTH_SHORT).show()
        } else {
            val storyId = activity.storyId ?: ""
            val characterId = YWCollectionUtil.safeGet(story.characterIds, 0)
            StoryEditActivity.launch(
                activity,
                storyId,
                characterId?.toString()
            )
            dialog.dismissAllowingStateLoss()
        }
        EventTrackAgent.trackView(view)
    }

    /**
     * The sheet is closed right away, while the pin request is still pending. On success the local
     * isTop is flipped, a stat event is posted on the pin bus key, and the detail is reloaded.
     */
    private fun onTopClick(
        activity: StoryDetailActivity,
        story: StoryDetail,
        top: Int,
        dialog: DetailOperationSheet,
        isTop: Boolean,
        view: View
    ) {
        val topResult = activity.storyDetailViewModel.storyStickyTop(story.storyId.toString(), top)
        topResult.observe(activity) {
            if (it.code == 0) {
                if (!isTop) {
                    ReaderToast.makeTextWithDuration(activity, "置顶成功", Toast.LENGTH_SHORT).show()
                    activity.storyDetail?.isTop = 1
                } else {
                    ReaderToast.makeTextWithDuration(activity, "已取消置顶", Toast.LENGTH_SHORT).show()
                    activity.storyDetail?.isTop = 0
                }
                LiveDataBus.getInstance().with("livedata_virtual_character_story_top")
                    .postValue(buildStatJson(activity.storyDetail, if (story.isTop == 1) 3 else 4))
                activity.storyDetailViewModel.loadStoryDetail(activity.storyId, activity.needCharacter)
            } else {
                ReaderToast.makeTextWithDuration(activity, it.msg, Toast.LENGTH_SHORT).show()
            }
        }
        dialog.dismissAllowingStateLoss()
        EventTrackAgent.trackView(view)
    }

    private fun onBlockClick(
        activity: StoryDetailActivity,
        dialog: DetailOperationSheet,
        view: View
    ) {
        activity.showBlockDialog()
        dialog.dismissAllowingStateLoss()
        EventTrackAgent.trackView(view)
    }

    private fun onDeleteClick(
        activity: StoryDetailActivity,
        dialog: DetailOperationSheet,
        view: View
    ) {
        activity.showDeleteDialog()
        dialog.dismissAllowingStateLoss()
        EventTrackAgent.trackView(view)
    }

    private fun onReportClick(
        activity: StoryDetailActivity,
        story: StoryDetail,
        dialog: DetailOperationSheet,
        view: View
    ) {
        URLCenter.excuteURL(activity, story.reportUrl)
        dialog.dismissAllowingStateLoss()
        EventTrackAgent.trackView(view)
    }

    /**
     * Binds page and button statistics; the page and reload button carry the story id as
     * theater_id.
     */
    private fun reportPageStat() {
        val params = JSONObject()
        params.put("theater_id", storyId)
        StatisticsBinder.bindPage(this, AppStaticPageStat("theater_detail", params.toString()))
        StatisticsBinder.bind(reloadView, AppStaticButtonStat("load_theater", params.toString()))
        StatisticsBinder.bind(replyView, AppStaticButtonStat("bottom_review"))
        StatisticsBinder.bind(likeView, AppStaticButtonStat("bottom_like"))
    }

    /**
     * After confirmation, a successful block toasts, reloads, posts handleType 2 on the block bus
     * key and closes the screen; on failure it shows the server message or a default text.
     */
    private fun showBlockDialog() {
        val alertDialog = AlertDialog.Builder()
        alertDialog.title = "屏蔽小剧场？"
        alertDialog.body = "屏蔽小剧场后，人物主页不再显示该小剧场"
        alertDialog.setConfirmButton("屏蔽") {
            val blockResult = storyDetailViewModel.blockStory(storyDetail?.storyId.toString())
            blockResult.observe(this) {
                if (it.code == 0) {
                    ReaderToast.makeTextWithDuration(context, "已屏蔽", Toast.LENGTH_SHORT).show()
                    storyDetailViewModel.loadStoryDetail(storyId, needCharacter)
                    LiveDataBus.getInstance().with("livedata_virtual_character_story_block").postValue(buildStatJson(storyDetail, 2))
                    finish()
                } else {
                    ReaderToast.makeTextWithDuration(context, it.msg ?: "屏蔽失败", Toast.LENGTH_SHORT).show()
                }
            }
            true
        }
        alertDialog.build().show(supportFragmentManager, "deleteStory")
    }

    /**
     * Serializes storyId, the first character id and handleType for the bus events. A null detail
     * yields an empty string, and a JSON error is printed while the partly filled object is still
     * returned.
     */
    internal fun buildStatJson(
        storyDetail: StoryDetail?,
        handleType: Int
    ): String {
        if (storyDetail == null) {
            return ""
        }

        val statJson = JSONObject()
        try {
            statJson.put("storyId", storyDetail.storyId.toString())
            val characterId = YWCollectionUtil.safeGet(storyDetail.characterIds, 0)
            statJson.put("characterId", characterId?.toString())
            statJson.put("handleType", handleType)
        } catch (ex: JSONException) {
            ex.printStackTrace()
        }

        return statJson.toString()
    }

    /**
     * Posts the comment against the story id and the ugcId of the loaded detail. On success it
     * closes the editor, clears the draft and reloads so counts update.
     */
    private fun createComment(dialog: CommentEditorDialog, content: String) {
        val blockResult = storyDetailViewModel.storyDetailLiveData.value
        val ugcId = blockResult?.data?.ugcId
        val result = storyDetailViewModel.createComment(storyId, ugcId, content)
        result.observe(this) {
            Logger.i(logTag, "[createComment] result: msg = ${it.msg}", true)
            if (it.code == 0) {
                ReaderToast.makeTextWithDuration(context, "评论成功", Toast.LENGTH_SHORT).show()
                dialog.dismiss()
                // The draft is cleared 50 ms later, so the reset runs after the dismiss call above
                // has been processed.
                backView.postDelayed(
                    {
                        this.draftComment = null
                    }, 50
                )
                storyDetailViewModel.loadStoryDetail(storyId, needCharacter)
            } else {
                ReaderToast.makeTextWithDuration(context, it.msg ?: "评论失败", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * After confirmation, a successful delete toasts, posts handleType 1 on the delete bus key and
     * closes the screen without reloading; on failure it shows the server message or a default
     * text.
     */
    private fun showDeleteDialog() {
        val alertDialog = AlertDialog.Builder()
        alertDialog.title = "删除小剧场？"
        alertDialog.body = "删除后此小剧场不可恢复，请谨慎操作。"
        alertDialog.setConfirmButton("删除") {
            val result = storyDetailViewModel.deleteStory(storyDetail?.storyId.toString(), storyDetail?.ugcId)
            result.observe(this) {
                if (it.code == 0) {
                    ReaderToast.makeTextWithDuration(context, "删除成功", Toast.LENGTH_SHORT).show()
                    LiveDataBus.getInstance().with("livedata_virtual_character_story_delete").postValue(buildStatJson(storyDetail, 1))
                    finish()
                } else {
                    ReaderToast.makeTextWithDuration(context, it.msg ?: "删除失败", Toast.LENGTH_SHORT).show()
                }
            }
            true
        }
        alertDialog.build().show(supportFragmentManager, "deleteStory")
    }

    /**
     * Comments are sent only after the login service's ensurePhoneBound reports onBound.
     * Cancelling or an error only toasts, and the editor dialog is left as it is.
     */
    private fun publishComment(dialog: CommentEditorDialog, c: String) {
        val loginClientApi = YWRouter.getService(
            ILoginClientApi::class.java
        )

        loginClientApi?.ensurePhoneBound(this, object : IEnsurePhoneBoundCallback {
            override fun onCancel() {
                ReaderToast.makeTextWithDuration(context, "发布内容需绑定手机号～", Toast.LENGTH_SHORT).show()
            }

            override fun onBound() {
                createComment(dialog, c)
            }

            override fun onError(code: Int, desc: String?) {
                if (TextUtils.isEmpty(desc)) {
                    ReaderToast.makeTextWithDuration(context, "评论失败", Toast.LENGTH_SHORT).show()
                } else {
                    ReaderToast.makeTextWithDuration(context, desc, Toast.LENGTH_SHORT).show()
                }
            }
        })

    }

    /**
     * Order matters: the layout must exist before the lazy views are used, and the intent fields
     * must be read before initViews and the first loadStoryDetail use them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.ugc_activity_story_detail)

        this.openCommentOnStart = intent.getBooleanExtra(BUNDLE_KEY_OPEN_COMMENT, false)
        this.openCommentEditorOnStart = intent.getBooleanExtra(BUNDLE_KEY_OPEN_COMMENT_EDITOR, false)
        this.storyId = intent.getStringExtra(BUNDLE_KEY_STORY_ID)
        this.needCharacter = intent.getIntExtra(BUNDLE_KEY_NEED_CHARACTER, 0)
        initViews()
        this.storyDetailViewModel.loadStoryDetail(storyId, needCharacter)
        reportPageStat()
    }

    /**
     * Reopens with the saved draft; the draft callback keeps draftComment current while the user
     * types.
     */
    public fun openCommentEditor() {
        val editorDialog = CommentEditorDialog.newInstance(draft = this.draftComment)
        editorDialog.setPublishCallback {
            publishComment(editorDialog, it)
        }
        editorDialog.draftCallback = {
            this.draftComment = it
        }
        editorDialog.show(supportFragmentManager, "CommentEditorDialog")
    }

    /**
     * Needs a loaded detail with a non-zero storyId and a non-null ugcId; otherwise it logs and
     * opens nothing. openEditor asks the sheet to open its own editor once it is shown.
     */
    public fun openCommentsSheet(openEditor: Boolean = false) {
        val result = this.storyDetailViewModel.storyDetailLiveData.value
        val story = result?.data
        if (story == null || story?.storyId == 0L || story?.ugcId == null) {
            Logger.e(logTag, "[openCommentsSheet] failed.", true)
            return
        }
        Logger.e(
            logTag,
            "[openCommentsSheet] storyId = ${story?.storyId} ugcId= ${story?.ugcId} openEditor = $openEditor.",
            true
        )
        val commentSheet = CommentListSheet.newInstance(
            "theater_all_review_layer",
            story.storyId.toString(),
            story.ugcId!!,
            UGCBizType.getSecondType(),
            openEditor, draftComment
        )
        commentSheet.draftCallback = {
            this.draftComment = it
        }

        commentSheet.show(supportFragmentManager, CommentListSheet.getTag())
    }

    fun setBottomVisible(visible: Int) {
        bottomLayout.visibility = visible
    }

    /**
     * Reports each user interaction to SilentCallMonitor before the default handling.
     */
    override fun onUserInteraction() {
        SilentCallMonitor.onUserInteraction()
        super.onUserInteraction()
    }
}
