/*
 * Shows one dream record, which the code calls a memory, with its chat transcript, creator, likes
 * and comments, and lets the viewer act on it. onCreate reads the ids and flags that start() packs
 * into the intent and asks DreamDetailViewModel to load. The observer set up in initViews then
 * either fills the screen through bindDetail or switches to the error view. Pinning, deleting,
 * making public, comment events, pull-to-refresh and retry all go through reloadDetail, so the
 * screen is rebuilt from the next load result. Likes are the exception: they patch the DreamDetail
 * already held. Actions that change the memory also write a JSON note through saveConfig, and
 * draftComment lets unsent comment text pass between the editor and the comment sheet.
 */
package com.ixlefen.dreamer.ugc.impl.dream

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.qq.reader.common.qurl.URLCenter
import com.qq.reader.common.stat.spider.AppStaticButtonStat
import com.qq.reader.common.stat.spider.AppStaticPageStat
import com.qq.reader.common.utils.DateTimeUtil
import com.ixlefen.baseutil.YWNetUtil
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.tencent.qcloud.tuikit.tuichat.TUIChatService
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor
import com.ixlefen.baseutil.YWNumberFormatter
import com.ixlefen.baseutil.YWResUtil
import com.ixlefen.component.imageloader.YWImageLoader
import com.ixlefen.dreamer.common.ui.base.ReaderBaseActivity
import com.ixlefen.dreamer.common.ui.dialog.CommonDialog
import com.ixlefen.dreamer.common.ui.widget.EmptyView
import com.ixlefen.dreamer.common.ui.widget.LikeAnimationView
import com.ixlefen.dreamer.common.ui.widget.ReaderToast
import com.ixlefen.dreamer.common.ui.widget.RoundImageView
import com.ixlefen.dreamer.common.ui.widget.SwipeRefreshLayout
import com.ixlefen.dreamer.ugc.api.Utils
import com.ixlefen.dreamer.ugc.api.data.CharacterModel
import com.ixlefen.dreamer.ugc.api.data.ChatModel
import com.ixlefen.dreamer.ugc.api.data.DreamDetail
import com.ixlefen.dreamer.ugc.api.data.UGCBizType
import com.ixlefen.dreamer.ugc.api.data.UgcPostData
import com.ixlefen.dreamer.ugc.impl.R
import com.ixlefen.dreamer.ugc.impl.comment.CommentEditorDialog
import com.ixlefen.dreamer.ugc.impl.comment.CommentListSheet
import com.ixlefen.dreamer.ugc.impl.comment.DetailCommentAreaView
import com.ixlefen.dreamer.ugc.impl.comment.UGCViewModel
import com.ixlefen.dreamer.ugc.impl.common.AlertDialog
import com.ixlefen.dreamer.ugc.impl.common.DetailOperationSheet
import com.ixlefen.dreamer.ugc.impl.story.StoryDetailActivity
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class DreamDetailActivity : ReaderBaseActivity() {
    companion object {
        private const val TAG = "MemoryDetailActivity"
        fun getTag(): String = TAG

        /**
         * Puts the ids and both comment flags under the same extra keys that onCreate reads back.
         * A null context is only logged, and nothing is launched.
         */
        fun start(context: Context?, memoryId: String?, roomId: String?, openComment: Boolean, openCommentEditor: Boolean) {
            if (context == null) {
                Logger.e(getTag(), "[start] failed, context is null.", true)
                return
            }
            val bundle = Bundle().apply {
                putString("bundle_key_memory_id", memoryId)
                putString("bundle_key_room_id", roomId)
                putBoolean("bundle_key_open_comment", openComment)
                putBoolean("bundle_key_open_comment_editor", openCommentEditor)
            }
            val intent = Intent(context, DreamDetailActivity::class.java).apply {
                putExtras(bundle)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Comes from the launch intent and is passed unchanged to every ViewModel call. It stays null
     * if the caller passed null.
     */
    private var memoryId: String? = null
    /**
     * This flag and the next one act only once. bindDetail clears them after the first successful
     * bind, so later reloads do not reopen the sheet or the editor.
     */
    private var openCommentSheetOnLoad = false
    private var openEditorOnLoad = false
    /**
     * Holds unsent comment text shared by CommentEditorDialog and CommentListSheet through their
     * draftCallback. publishComment clears it only after a successful post.
     */
    private var draftComment: String? = null
    private var roomId: String? = null

    /**
     * ViewModelProvider(this) scopes the ViewModel to this activity. As a result,
     * showOperationDialog, observeCommentDeleted, openCommentsSheet and publishComment all read
     * the latest load result from the same getDetail() LiveData.
     */
    private val dreamDetailViewModel: DreamDetailViewModel by lazy {
        ViewModelProvider(this)[DreamDetailViewModel::class.java]
    }
    /**
     * Provides the created-post and deleted-comment events that trigger reloads, and it posts new
     * comments.
     */
    private val ugcViewModel: UGCViewModel by lazy {
        ViewModelProvider(this)[UGCViewModel::class.java]
    }

    /**
     * Each view is looked up on first access, so none of them may be touched before setContentView
     * runs in onCreate.
     */
    private val backView: View by lazy { findViewById(R.id.vc_dream_detail_back) }
    private val moreView: View by lazy { findViewById(R.id.vc_dream_detail_more) }
    private val shareView: View by lazy { findViewById(R.id.vc_dream_detail_share) }
    private val bottomLayout: LinearLayout by lazy { findViewById(R.id.vc_dream_detail_bottom) }
    private val titleView: TextView by lazy { findViewById(R.id.vc_dream_detail_title) }
    private val visibleView: TextView by lazy { findViewById(R.id.vc_dream_detail_visible) }
    private val coverView: RoundImageView by lazy { findViewById(R.id.vc_dream_detail_cover) }
    private val userNameView: TextView by lazy { findViewById(R.id.vc_dream_detail_user_name) }
    private val createTimeView: TextView by lazy { findViewById(R.id.vc_dream_detail_create_time) }
    private val praiseCountView: TextView by lazy { findViewById(R.id.vc_dream_detail_praise_count) }
    private val commentCountView: TextView by lazy { findViewById(R.id.vc_dream_detail_comment_count) }
    private val reproduceView: View by lazy { findViewById(R.id.vc_dream_detail_reproduce) }
    private val contentContainer: LinearLayout by lazy { findViewById(R.id.vc_dream_detail_content_container) }
    private val emptyView: EmptyView by lazy { findViewById(R.id.vc_dream_detail_empty) }
    private val scrollView: ScrollView by lazy { findViewById(R.id.vc_dream_detail_scroll_view) }
    private val swipeRefreshLayout: SwipeRefreshLayout by lazy { findViewById(R.id.vc_dream_detail_swipe_refresh_layout) }
    private val shareMoreLayout: LinearLayout by lazy { findViewById(R.id.vc_dream_detail_share_more) }
    private val titleTextView: TextView by lazy { findViewById(R.id.vc_dream_detail_title_text) }
    private val commentsAreaView: DetailCommentAreaView by lazy { findViewById(R.id.ugc_dream_detail_comments_area) }

    /**
     * setContentView must come before initViews because the lazy views search this layout.
     * initViews runs before the first load so the detail observer and the comment observers are
     * already registered.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ugc_activity_dream_detail)
        memoryId = intent.getStringExtra("bundle_key_memory_id")
        roomId = intent.getStringExtra("bundle_key_room_id")
        openCommentSheetOnLoad = intent.getBooleanExtra("bundle_key_open_comment", false)
        openEditorOnLoad = intent.getBooleanExtra("bundle_key_open_comment_editor", false)
        initViews()
        dreamDetailViewModel.loadDreamDetail(memoryId, roomId)
    }

    /**
     * Reports each user interaction to SilentCallMonitor before the normal handling.
     */
    override fun onUserInteraction() {
        SilentCallMonitor.onUserInteraction()
        super.onUserInteraction()
    }

    private fun initViews() {
        backView.setOnClickListener { onBackClicked(this, it) }
        moreView.setOnClickListener { onMoreClicked(this, it) }
        swipeRefreshLayout.setOnRefreshListener { onRefresh(this) }
        // Receives every load result, whether from the first load, a refresh, a retry or an
        // action. The refresh spinner stops whatever the outcome.
        dreamDetailViewModel.getDetail().observe(this) { result ->
            swipeRefreshLayout.setRefreshing(false)
            // Only code 0 with non-null data is bound. Code 0 with null data, and any nonzero code
            // except 42052, shows the retryable network error instead.
            if (result.code == 0) {
                val data = result.data
                if (data != null) {
                    bindDetail(data)
                } else {
                    showErrorView(false)
                }
            } else {
                // 42052: the memory no longer exists
                if (result.code == 42052) {
                    showErrorView(true)
                } else {
                    showErrorView(false)
                }
            }
        }
        observeCommentDeleted()
        observeCommentCreated()
    }

    /**
     * Reloads with the same ids the screen was opened with. The result comes back only through the
     * observer in initViews.
     */
    internal fun reloadDetail() {
        dreamDetailViewModel.loadDreamDetail(memoryId, roomId)
    }

    /**
     * Closes the screen first and then records the click.
     */
    private fun onBackClicked(activity: DreamDetailActivity, view: View) {
        activity.finish()
        EventTrackAgent.trackView(view)
    }

    private fun onMoreClicked(activity: DreamDetailActivity, view: View) {
        activity.showOperationDialog()
        EventTrackAgent.trackView(view)
    }

    /**
     * Builds the "more" menu from the last loaded detail and does nothing if no load has
     * succeeded. For example, a creator viewing their own private memory (visibleType 0) on a
     * character with characterVisibleType 1 and publicSwitch on gets the make-public and delete
     * items. A viewer of someone else's memory gets only the report item, and only when reportUrl
     * is set.
     */
    private fun showOperationDialog() {
        val detail = dreamDetailViewModel.getDetail().value?.data
        if (detail == null) {
            Logger.e(TAG, "[showOperationDialog] failed  detail is null.", true)
            return
        }
        val dialog = DetailOperationSheet.newInstance()
        val itemList = mutableListOf<DetailOperationSheet.OperationItem>()
        dialog.pdid = "ai_memory_detail_page_more_layer"
        // Making public is offered only for the viewer's own private memory when the character
        // allows it (characterVisibleType 1) and publicSwitch is on.
        if (detail.createYourself && detail.visibleType == 0 &&
            detail.characterVisibleType == 1 && detail.publicSwitch) {
            itemList.add(
                DetailOperationSheet.OperationItem(
                R.drawable.ic_common_unlock_24dp, "设为公开",
                AppStaticButtonStat("unlock"), { onSetPublicClicked(this@DreamDetailActivity, dialog, it) }))
        }
        // Pin and block apply only to public memories (visibleType 1) on a character the viewer
        // created. Pin is hidden for group chats, and block is hidden for the viewer's own
        // memories.
        if (detail.hasSelfCreatedCharacter() && detail.visibleType == 1) {
            // isTop 1 means the memory is already pinned. The click stat then carries text "1",
            // and "2" when it is not pinned.
            val isTop = detail.isTop == 1
            val buttonParam = JSONObject().apply {
                put("text", if (isTop) "1" else "2")
            }
            if (!detail.isGroupChat) {
                itemList.add(
                    DetailOperationSheet.OperationItem(
                    R.drawable.ic_common_top_20dp, if (isTop) "取消置顶" else "置顶",
                    AppStaticButtonStat("top", buttonParam.toString()), { onTopClicked(isTop, this@DreamDetailActivity, dialog, it) }))
            }
            if (!detail.createYourself) {
                itemList.add(
                    DetailOperationSheet.OperationItem(
                    R.drawable.ic_common_block_20dp, "屏蔽",
                    AppStaticButtonStat("shield"), { onBlockClicked(this@DreamDetailActivity, dialog, it) }))
            }
        }
        // The creator can always delete, whatever the visibility or audit state.
        if (detail.createYourself) {
            itemList.add(
                DetailOperationSheet.OperationItem(
                R.drawable.ic_common_delete_20dp,"删除",
                AppStaticButtonStat("delete"), { onDeleteClicked(this@DreamDetailActivity, dialog, it) }))
        }
        // Report appears only for other people's memories on characters the viewer did not create,
        // and only when a report URL exists.
        if (!TextUtils.isEmpty(detail.reportUrl) && !detail.createYourself && !detail.hasSelfCreatedCharacter()) {
            itemList.add(
                DetailOperationSheet.OperationItem(
                R.drawable.ic_common_report_20dp,"举报",
                AppStaticButtonStat("report"), { onReportClicked(this@DreamDetailActivity, detail, dialog, it) }))
        }
        // If no condition matched, the sheet is never shown and only a log line is written.
        if (itemList.isEmpty()) {
            Logger.e(TAG, "no available operation item", true)
            return
        }
        dialog.setOperationList(itemList)
        dialog.show(supportFragmentManager, "StoryOperationSheet")
    }

    /**
     * The sheet is dismissed after the confirm dialog opens. dismissAllowingStateLoss does not
     * throw if the activity state has already been saved.
     */
    private fun onSetPublicClicked(activity: DreamDetailActivity, sheet: DetailOperationSheet, view: View) {
        activity.showPublicConfirmDialog()
        sheet.dismissAllowingStateLoss()
        EventTrackAgent.trackView(view)
    }

    /**
     * Sends the opposite of the current state. For example, if isTop is true, topValue 0 is sent.
     * On success, {"id": memoryId, "isTop": 0} is saved under memoryToTop, the detail reloads so
     * the menu label flips, and a success toast is shown. On failure, the server message is shown.
     */
    private fun onTopClicked(isTop: Boolean, activity: DreamDetailActivity, sheet: DetailOperationSheet, view: View) {
        // 1 pins the memory, 0 unpins it
        val topValue = if (isTop) 0 else 1
        activity.dreamDetailViewModel.toggleMemoryTop(activity.memoryId, topValue).observe(activity) {
            if (it.code == 0) {
                val memoryTopJson = JSONObject().apply {
                    put("id", activity.memoryId)
                    put("isTop", topValue)
                }
                activity.dreamDetailViewModel.saveConfig("memoryToTop", memoryTopJson.toString())
                activity.reloadDetail()
                ReaderToast.makeTextWithDuration(activity, "${if (isTop) "取消置顶" else "置顶"}成功", Toast.LENGTH_SHORT).show()
            } else {
                ReaderToast.makeTextWithDuration(activity, it.msg, Toast.LENGTH_SHORT).show()
            }
        }
        // The sheet closes at once, without waiting for the pin result.
        sheet.dismissAllowingStateLoss()
        EventTrackAgent.trackView(view)
    }

    private fun onBlockClicked(activity: DreamDetailActivity, sheet: DetailOperationSheet, view: View) {
        activity.showBlockDialog()
        sheet.dismissAllowingStateLoss()
        EventTrackAgent.trackView(view)
    }

    /**
     * The confirm button calls blockMemory. On success, the id is recorded under dismissMemoryId
     * and the screen closes. On failure, the server message is shown and the screen stays open.
     */
    private fun showBlockDialog() {
        val alertDialogBuilder = AlertDialog.Builder().apply {
            title = "屏蔽梦境"
            body = "屏蔽梦境后，人物主页不再显示该梦境。"
            setConfirmButton("屏蔽") {
                dreamDetailViewModel.blockMemory(memoryId).observe(this@DreamDetailActivity) {
                    if (it.code == 0) {
                        val memoryDismissJson = JSONObject().apply { put("id", memoryId) }
                        dreamDetailViewModel.saveConfig("dismissMemoryId", memoryDismissJson.toString())
                        ReaderToast.makeTextWithDuration(context, "屏蔽成功", Toast.LENGTH_SHORT).show()
                        finish()
                    } else {
                        ReaderToast.makeTextWithDuration(context, it.msg, Toast.LENGTH_SHORT).show()
                    }
                }
                true
            }
        }
        alertDialogBuilder.build().show(supportFragmentManager, "AlertDialog")
    }

    private fun onDeleteClicked(activity: DreamDetailActivity, sheet: DetailOperationSheet, view: View) {
        activity.showDeleteDialog()
        sheet.dismissAllowingStateLoss()
        EventTrackAgent.trackView(view)
    }

    /**
     * The confirm button sends operation 1 for this memory. On success, the id is recorded under
     * dismissMemoryId, as for blocking, and the activity finishes. On failure, it toasts the
     * server message and stays open.
     */
    private fun showDeleteDialog() {
        val alertDialogBuilder = AlertDialog.Builder().apply {
            title = "删除梦境"
            body = "删除后此梦境不可恢复，请谨慎操作。"
            setConfirmButton("删除") {
                // operation 1 deletes the memory
                dreamDetailViewModel.operateMemory(memoryId, 1).observe(this@DreamDetailActivity) {
                    if (it.code == 0) {
                        reloadDetail()
                        val memoryDismissJson = JSONObject().apply { put("id", memoryId) }
                        dreamDetailViewModel.saveConfig("dismissMemoryId", memoryDismissJson.toString())
                        ReaderToast.makeTextWithDuration(context, "删除成功", Toast.LENGTH_SHORT).show()
                        finish()
                    } else {
                        ReaderToast.makeTextWithDuration(context, it.msg, Toast.LENGTH_SHORT).show()
                    }
                }
                true
            }
        }
        alertDialogBuilder.build().show(supportFragmentManager, "AlertDialog")
    }

    /**
     * Opens the reportUrl through URLCenter. The detail is the one captured when the sheet was
     * built, not a newer reload.
     */
    private fun onReportClicked(activity: DreamDetailActivity, detail: DreamDetail, sheet: DetailOperationSheet, view: View) {
        URLCenter.excuteURL(activity, detail.reportUrl)
        sheet.dismissAllowingStateLoss()
        EventTrackAgent.trackView(view)
    }

    /**
     * If isMissing is true (code 42052), the button finishes the screen. Otherwise the button
     * retries through reloadDetail. In both cases the content, bottom bar, share row and title are
     * hidden, and bindDetail shows them again after a later successful load.
     */
    private fun showErrorView(isMissing: Boolean) {
        emptyView.visibility = View.VISIBLE
        if (isMissing) {
            emptyView.setContentTitle("内容已删除")
            emptyView.setContentText("相关内容无法查看")
            emptyView.setButtonText("返回")
            emptyView.setButtonClickListener { onErrorBackClicked(this, it) }
        } else {
            emptyView.setContentTitle("网络加载异常")
            emptyView.setContentText("请稍后再试")
            emptyView.setButtonText("点击重试")
            emptyView.setButtonClickListener { onErrorRetryClicked(this, it) }
        }

        scrollView.visibility = View.GONE
        bottomLayout.visibility = View.GONE
        shareMoreLayout.visibility = View.GONE
        titleTextView.visibility = View.GONE
    }

    private fun onErrorBackClicked(activity: DreamDetailActivity, view: View) {
        activity.finish()
        EventTrackAgent.trackView(view)
    }

    private fun onErrorRetryClicked(activity: DreamDetailActivity, view: View) {
        activity.reloadDetail()
        EventTrackAgent.trackView(view)
    }

    /**
     * Only a created post whose resourceId matches this memoryId triggers a reload. Posts for
     * other resources are ignored.
     */
    private fun observeCommentCreated() {
        ugcViewModel.getCreatedPost().observe(this) { ugcPostData ->
            if (TextUtils.equals(ugcPostData.resourceId, memoryId)) {
                Logger.i(StoryDetailActivity.logTag, "[observeCommentCreated] refresh.", true)
                reloadDetail()
            }
        }
    }

    /**
     * Reloads only if the deleted id belongs to a comment in the currently loaded commentList.
     * Deleting a comment that is not in that list causes no toast and no refresh.
     */
    private fun observeCommentDeleted() {
        ugcViewModel.getDeletedUgcId().observe(this) { ugcId ->
            val infoList = dreamDetailViewModel.getDetail().value?.data?.commentList
            val info = infoList?.firstOrNull { TextUtils.equals(it.ugcId, ugcId) }
            if (info != null) {
                ReaderToast.makeTextWithDuration(context, "已删除", Toast.LENGTH_SHORT).show()
                Logger.i(StoryDetailActivity.logTag, "[observeCommentDeleted] refresh.", true)
                reloadDetail()
            }
        }
    }

    /**
     * Runs on every successful load. It restores the sections that showErrorView hid and binds the
     * page stat and the reproduce stat with the same parameters from buildStatParams.
     */
    private fun bindDetail(detail: DreamDetail) {
        emptyView.visibility = View.GONE
        scrollView.visibility = View.VISIBLE
        bottomLayout.visibility = View.VISIBLE
        shareMoreLayout.visibility = View.VISIBLE
        titleTextView.visibility = View.VISIBLE
        StatisticsBinder.bindPage(this, AppStaticPageStat("ai_memory_detail_page", buildStatParams(detail.chatType, detail.characterList)))
        StatisticsBinder.bind(reproduceView, AppStaticButtonStat("load_memory", buildStatParams(detail.chatType, detail.characterList)))

        if (detail.hideShare) {
            shareView.visibility = View.GONE
        } else {
            shareView.visibility = View.VISIBLE
            shareView.setOnClickListener { onShareClicked(detail, this, it) }
            StatisticsBinder.bind(shareView, AppStaticButtonStat("share_memory", buildStatParams(detail.chatType, detail.characterList)))
        }
        titleView.text = detail.title
        // The visibility label appears only for the creator. Audit status overrides visibility.
        // For example, isInAudit false with visibleType 0 shows the private label.
        if (detail.createYourself) {
            visibleView.visibility = View.VISIBLE
            if (detail.isInAudit) {
                visibleView.text = "审核中"
            } else {
                if (detail.visibleType == 1) {
                    visibleView.text = "公开"
                } else {
                    visibleView.text = "私密"
                }
            }
        } else {
            visibleView.visibility = View.GONE
        }
        YWImageLoader.loadImage(coverView, detail.avatar)
        userNameView.text = detail.userName + " 创建"
        // createTime is converted with toLong before formatting. A null createTime leaves the text
        // null.
        createTimeView.text = detail.createTime?.let { DateTimeUtil.formatTime(it.toLong()) }
        updateLikeView(detail)
        praiseCountView.setOnClickListener { onPraiseClicked(this, detail, it) }
        StatisticsBinder.bind(praiseCountView, AppStaticButtonStat("bottom_like"))
        // A count of 0 shows a plain reply label instead of a number. Any other count goes through
        // YWNumberFormatter.
        commentCountView.text = if (detail.commentCount.toLong() == 0L) "回复" else YWNumberFormatter.formatCount(detail.commentCount.toLong()).toString()
        StatisticsBinder.bind(commentCountView, AppStaticButtonStat("bottom_review"))
        commentCountView.setOnClickListener { onCommentClicked(detail, this, it) }
        reproduceView.setOnClickListener { onReproduceClicked(this, detail, it) }
        // The transcript is redrawn only when chatList is non-empty. A null or empty list leaves
        // whatever rows were there before.
        detail.chatList?.takeIf { it.isNotEmpty() }?.let { renderChatList(it) }
        commentsAreaView.setCommentList(detail.memoryId, UGCBizType.getFirstType(), detail.commentCount, detail.commentList)
        commentsAreaView.setMoreCommentListener { onMoreCommentsClicked(this, it) }
        commentsAreaView.setEmptyViewListener { onEmptyCommentClicked(this, it) }
        // The comment-sheet flag wins and passes the editor flag into the sheet so the editor
        // opens inside it. If only the editor flag is set, a standalone editor opens. Both flags
        // are cleared so later reloads do not reopen either one.
        if (openCommentSheetOnLoad) {
            openCommentsSheet(openEditorOnLoad)
            openCommentSheetOnLoad = false
            openEditorOnLoad = false
        } else if (openEditorOnLoad) {
            openCommentEditor()
            openEditorOnLoad = false
        }
    }

    /**
     * Builds the stat JSON. For example, memoryId "m1", chatType 1 and characters "a" and "b" give
     * memory_id "m1", chat_type 1 and character_id ["a","b"]. org.json drops a key whose value is
     * null, so a null chatType or memoryId is left out. A null or empty character list adds no
     * character_id. A JSONException is logged, and whatever was added before it is still returned.
     */
    private fun buildStatParams(chatType: Int?, characterModels: List<CharacterModel>?): String {
        val x5Parm = JSONObject()
        val characterIdArray = JSONArray()
        try {
            x5Parm.put("memory_id", memoryId)
            x5Parm.put("chat_type", chatType)
            if (!characterModels.isNullOrEmpty()) {
                for (characterModel: CharacterModel in characterModels) {
                    characterIdArray.put(characterModel.characterId)
                }
                x5Parm.put("character_id", characterIdArray)
            }
        } catch (e: JSONException) {
            Logger.w(TAG, "buildX5Json failed.")
        }
        return x5Parm.toString()
    }

    /**
     * Sharing needs allowShare to be exactly 1; any other value shows notAllowShareReason. A group
     * chat (chatType 1) with no characters shares nothing, and so does a null businessApi. The
     * click is still tracked in every case.
     */
    private fun onShareClicked(detail: DreamDetail, activity: DreamDetailActivity, view: View) {
        val allowShare = detail.allowShare
        if (allowShare == 1) {
            if (detail.chatType == 1) {
                // group chat: share with the comma-separated ids of all characters
                val groupChatCharacterIdList = StringBuilder()
                val characterModels = detail.characterList
                if (!characterModels.isNullOrEmpty()) {
                    // Puts a comma after every id except the last. For example, ids a, b and c
                    // become "a,b,c".
                    for (i in characterModels.indices) {
                        if (i == characterModels.size - 1) {
                            groupChatCharacterIdList.append(characterModels[i].characterId)
                        } else {
                            groupChatCharacterIdList.append(characterModels[i].characterId).append(",")
                        }
                    }
                    val businessApi = TUIChatService.getInstance().businessApi()
                    businessApi?.onDreamShare(activity, memoryId, detail.shareUrl, groupChatCharacterIdList.toString())
                }
            } else {
                val businessApi = TUIChatService.getInstance().businessApi()
                businessApi?.onDreamShare(activity, memoryId, detail.shareUrl, detail.characterId)
            }
        } else {
            ReaderToast.makeTextWithDuration(activity, detail.notAllowShareReason, Toast.LENGTH_SHORT).show()
        }
        EventTrackAgent.trackView(view)
    }

    /**
     * The network is checked before any request is sent. The click is tracked on both the offline
     * path and the normal path.
     */
    private fun onPraiseClicked(activity: DreamDetailActivity, detail: DreamDetail, view: View) {
        if (!YWNetUtil.isNetworkAvailable(activity.context)) {
            ReaderToast.makeTextWithDuration(activity.context, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show()
            EventTrackAgent.trackView(view)
            return
        }
        activity.togglePraise(detail)
        EventTrackAgent.trackView(view)
    }

    /**
     * With no comments, the editor opens directly. Otherwise the comment sheet opens without the
     * editor.
     */
    private fun onCommentClicked(detail: DreamDetail, activity: DreamDetailActivity, view: View) {
        if (detail.commentCount.toLong() == 0L) {
            activity.openCommentEditor()
        } else {
            activity.openCommentsSheet(false)
        }
        EventTrackAgent.trackView(view)
    }

    /**
     * The local count and flag change only after the server returns code 0. For example, a liked
     * memory with likeCount 10 becomes 9, unliked, and {"id", "count": 9, "flag": 0} is saved
     * under memoryUpdate. The changed object is the one held in getDetail().value, so later reads
     * see the new count until the next reload replaces it.
     */
    private fun togglePraise(detail: DreamDetail) {
        // action 4 cancels the like, action 3 likes
        if (detail.likeFlag) {
            dreamDetailViewModel.dreamPraise(memoryId, 4).observe(this) {
                if (it.code == 0) {
                    detail.likeCount += -1
                    detail.likeFlag = false
                    updateLikeView(detail)
                    val memoryUpdateJson = JSONObject().apply {
                        put("id", memoryId)
                        put("count", detail.likeCount)
                        put("flag", 0)
                    }
                    dreamDetailViewModel.saveConfig("memoryUpdate", memoryUpdateJson.toString())
                } else {
                    ReaderToast.makeTextWithDuration(context, it.msg, Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            // The like animation is added to the content root before the request is sent, so it
            // plays even if the like then fails.
            LikeAnimationView(this).showIn(findViewById<ViewGroup>(android.R.id.content))
            dreamDetailViewModel.dreamPraise(memoryId, 3).observe(this) {
                if (it.code == 0) {
                    detail.likeCount += 1
                    detail.likeFlag = true
                    updateLikeView(detail)
                    val memoryUpdateJson = JSONObject().apply {
                        put("id", memoryId)
                        put("count", detail.likeCount)
                        put("flag", 1)
                    }
                    dreamDetailViewModel.saveConfig("memoryUpdate", memoryUpdateJson.toString())
                } else {
                    ReaderToast.makeTextWithDuration(context, it.msg, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Utils.bindLikeView fills the like view from likeFlag and likeCount.
     */
    private fun updateLikeView(detail: DreamDetail) {
        Utils.bindLikeView(praiseCountView, detail.likeFlag, detail.likeCount)
    }

    /**
     * Clears the container and adds one inflated row per message in list order. The self layout
     * and primary bubble are used for sender type 1, and the left layout and neutral bubble for
     * everyone else. Both text colors are set the same way for both kinds of row.
     */
    private fun renderChatList(chatList: List<ChatModel>) {
        contentContainer.removeAllViews()
        for (model in chatList) {
            // sender type 1 is the current user
            val view: View = if (model.senderType == 1) {
                FrameLayout.inflate(context, R.layout.ugc_view_chat_message_self_item, null)
            } else {
                FrameLayout.inflate(context, R.layout.ugc_view_chat_message_left_item, null)
            }
            val avatarView = view.findViewById<ImageView>(R.id.role_chat_item_avatar)
            val nameView = view.findViewById<TextView>(R.id.role_chat_item_name)
            val messageTextView = view.findViewById<TextView>(R.id.role_chat_item_message_text)
            // Falls back to default_avatar when model.avatar is missing.
            YWImageLoader.loadImage(avatarView, model.avatar, R.drawable.default_avatar)
            nameView?.text = model.senderUserName
            messageTextView?.text = model.text
            if (model.senderType == 1) {
                messageTextView.background = YWResUtil.getDrawable(context, R.drawable.shape_round_solid_r8_primary_surface)
            } else {
                messageTextView.background = YWResUtil.getDrawable(context, R.drawable.shape_round_solid_r8_neutral_surface)
            }
            messageTextView.setTextColor(YWResUtil.getColor(context, R.color.neutral_content))
            nameView.setTextColor(YWResUtil.getColor(context, R.color.neutral_content_medium_p48))
            contentContainer.addView(view)
        }
    }

    private fun onMoreCommentsClicked(activity: DreamDetailActivity, view: View) {
        activity.openCommentsSheet(false)
        EventTrackAgent.trackView(view)
    }

    private fun onEmptyCommentClicked(activity: DreamDetailActivity, view: View) {
        activity.openCommentEditor()
        EventTrackAgent.trackView(view)
    }

    /**
     * Requires a loaded detail with a non-empty memoryId; otherwise it only logs. The sheet starts
     * with the current draft and writes any edited draft back to draftComment.
     */
    private fun openCommentsSheet(openEditor: Boolean) {
        val detail = dreamDetailViewModel.getDetail().value?.data
        if (detail == null || TextUtils.isEmpty(detail.memoryId)) {
            Logger.e(TAG, "[openCommentsSheet] failed.", true)
            return
        }
        Logger.e(TAG, "[openCommentsSheet] storyId  openEditor = $openEditor.", true)
        val sheet = CommentListSheet.newInstance(
            "ai_memory_detail_page_review_layer",
            detail.memoryId!!, detail.ugcId.orEmpty(), UGCBizType.getFirstType(), openEditor, draftComment)
        sheet.draftCallback = { draftComment = it }
        sheet.show(supportFragmentManager, CommentListSheet.getTag())
    }

    /**
     * Does not need a loaded detail. publishComment reads the detail only at the moment of
     * publishing.
     */
    private fun openCommentEditor() {
        val editor = CommentEditorDialog.newInstance(draft = draftComment)
        editor.setPublishCallback { publishComment(editor, it) }
        editor.draftCallback = { draftComment = it }
        editor.show(supportFragmentManager, "CommentEditorDialog")
    }

    /**
     * Posts a first-level reply: parent and root are both the memory's ugcId, and the content is a
     * single unit of type 1. If no detail is loaded, those ids are sent as null. On success, the
     * editor closes and the draft is cleared. On failure, the editor stays open and shows the
     * server message or a fallback.
     */
    private fun publishComment(editor: CommentEditorDialog, content: String) {
        val detail = dreamDetailViewModel.getDetail().value?.data
        ugcViewModel.createComment(UgcPostData().apply {
            parentUgcId = detail?.ugcId
            rootUgcId = detail?.ugcId
            resourceId = detail?.memoryId
            replyLevel = 1
            ugcType = UGCBizType.getFirstType()
            contextUnitList = listOf(UgcPostData.ContextUnit().apply {
                type = 1
                context = content
            })
        }).observe(this) {
            Logger.i(CommentListSheet.getTag(), "[createComment] result: msg = ${it.msg}", true)
            if (it.code == 0) {
                ReaderToast.makeTextWithDuration(context, "评论成功", Toast.LENGTH_SHORT).show()
                editor.dismiss()
                draftComment = null
            } else {
                ReaderToast.makeTextWithDuration(context, it.msg ?: "评论失败", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Opens the detail's qurl through URLCenter; the reproduce stat was bound in bindDetail.
     */
    private fun onReproduceClicked(activity: DreamDetailActivity, detail: DreamDetail, view: View) {
        URLCenter.excuteURL(activity, detail.qurl)
        EventTrackAgent.trackView(view)
    }

    /**
     * Pull-to-refresh simply reloads; the spinner is stopped by the detail observer.
     */
    private fun onRefresh(activity: DreamDetailActivity) {
        activity.reloadDetail()
    }

    /**
     * A bottom-aligned confirmation. The negative button has no listener of its own.
     */
    private fun showPublicConfirmDialog() {
        val dialogBuilder = CommonDialog.Builder(context)
        dialogBuilder.setTitle("将此梦境设为公开？")
        dialogBuilder.setMessage("设为公开后，所以人都能在Ta的主页看到该梦境。梦境公开后不可撤销，请谨慎操作。")
        dialogBuilder.setGravity(Gravity.BOTTOM)
        dialogBuilder.setPositiveButton("设为公开", { onPublicConfirmed(this@DreamDetailActivity, it) })
        dialogBuilder.setNegativeButton("取消")
        dialogBuilder.create().show()
    }

    /**
     * Sends operation 3 for this memory. On success, it reloads so the visibility label and the
     * "more" menu match the new state.
     */
    private fun onPublicConfirmed(activity: DreamDetailActivity, view: View) {
        // operation 3 makes the memory public
        activity.dreamDetailViewModel.operateMemory(activity.memoryId, 3).observe(activity) {
            if (it.code == 0) {
                activity.reloadDetail()
                ReaderToast.makeTextWithDuration(activity, "已设为公开", Toast.LENGTH_SHORT).show()
            } else {
                ReaderToast.makeTextWithDuration(activity, it.msg, Toast.LENGTH_SHORT).show()
            }
        }
        EventTrackAgent.trackView(view)
    }
}
