/*
 * Drives a RecyclerView that shows one story's detail. Row 0 is the story, then its comments, then
 * an optional load-more row; when the fetched result has no data or a non-zero code, the list is a
 * single loading or empty row instead. Callers set storyResult, loading and needCharacter, and
 * nothing here notifies the list when they change. The item count and every view type are
 * recomputed from these fields on each query, so getItemCount and getItemViewType must agree on
 * the same position layout. Row clicks reach StoryDetailActivity by casting the view's context.
 */
package com.ixlefen.dreamer.ugc.impl.story

import android.content.res.ColorStateList
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.qq.reader.common.stat.spider.AppStaticButtonStat
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.qq.reader.statistics.hook.view.HookFrameLayout
import com.qq.reader.statistics.hook.view.HookTextView
import com.ixlefen.baseutil.YWCommonUtil
import com.ixlefen.baseutil.YWResUtil
import com.ixlefen.dreamer.common.net.NetResult
import com.ixlefen.dreamer.common.ui.dialog.LoadingDialog
import com.ixlefen.dreamer.common.ui.widget.CommonEmptyView
import com.ixlefen.dreamer.ugc.api.data.StoryDetail
import com.ixlefen.dreamer.ugc.api.data.UGCBizType
import com.ixlefen.dreamer.ugc.impl.R
import com.ixlefen.dreamer.ugc.impl.comment.CommentItemView
import com.ixlefen.dreamer.ugc.impl.comment.CommentViewHolder

class StoryDetailAdapter(private val viewModel: StoryDetailViewModel, private val activity: FragmentActivity) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TAG = "StoryDetailAdapter"

        /**
         * View type ids returned by getItemViewType and mapped back to holders in
         * onCreateViewHolder, where StoryStateEmpty is handled by the else branch.
         */
        private const val StoryContentTypeView = 1
        private const val CommentTypeView = 2
        private const val StoryStateEmpty = 3
        private const val CommentStateEmpty = 4
        private const val CommentStateLoadMore = 5
        private const val StoryStateLoading = 6

        // result code of a story that no longer exists
        private const val StoryStateDeleted = 11025
    }

    /**
     * Last fetched story response; a null value, a non-zero code or missing data turns the whole
     * list into one status row.
     */
    var storyResult: NetResult<StoryDetail>? = null

    /**
     * Read only in getItemViewType, to choose between the loading row and the empty row when there
     * is no usable result.
     */
    var loading = false

    /**
     * Most recently bound loading row, kept so that later binds of real rows can dismiss its
     * dialog.
     */
    private var loadingHolder: StoryLoadingViewHolder? = null

    /**
     * Passed to the story content row, and reused as the argument when the empty row's button
     * reloads the story.
     */
    var needCharacter = 0

    /**
     * Logs each time it returns true, and it is evaluated on every count and type query.
     */
    private fun isEmptyContent() = if (storyResult?.data == null || storyResult?.code != 0) {
        Logger.e(TAG, "[isEmptyContent] true", true)
        true
    } else false

    /**
     * With usable data and no comments there are 2 rows (story and comment-empty). With
     * commentCount of 2 or less there is the story plus each comment. Otherwise a load-more row is
     * added, so 3 comments with commentCount 10 give 5 rows.
     */
    override fun getItemCount(): Int {
        val commentList = storyResult?.data?.commentList
        return when {
            isEmptyContent() -> 1
            commentList.isNullOrEmpty() -> 2
            (storyResult?.data?.commentCount ?: 0L) <= 2 -> commentList.size + 1 // 1 story content
            else -> commentList.size + 2 // 1 story content, 1 loadmore content
        }
    }

    /**
     * Positions follow getItemCount: 0 is the story, 1 to size are comments, and when commentCount
     * is above 2 the next position is load-more. For example, with size 3 and count 10, position 4
     * > 3 yields CommentStateLoadMore.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            isEmptyContent() -> {
                // When loading is false the single row is StoryStateLoading; when it is true the
                // row is StoryStateEmpty.
                if (!loading) StoryStateLoading else StoryStateEmpty
            }
            position == 0 -> StoryContentTypeView
            // This checks commentList, as getItemCount does, so the comment-empty row appears at
            // position 1 whenever the list has no comments.
            storyResult?.data?.commentList.isNullOrEmpty() -> CommentStateEmpty
            // The load-more row follows the last comment, at position commentList.size + 1.
            (storyResult?.data?.commentCount ?: 0L) > 2 && position > (storyResult?.data?.commentList?.size ?: 0) ->
                CommentStateLoadMore // last row only for loadMore
            else -> CommentTypeView
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is StoryContentViewHolder -> {
                // Every bind of a real row dismisses the dialog held by loadingHolder; the
                // reference itself is kept.
                loadingHolder?.hideLoading()
                holder.bind(activity, needCharacter, storyResult?.data ?: StoryDetail())
            }
            is CommentViewHolder -> {
                loadingHolder?.hideLoading()
                // Row 0 is the story, so comment i sits at position i + 1; getOrNull passes null
                // if the position is past the list.
                holder.bindData(storyResult?.data?.commentList?.getOrNull(position - 1))
            }
            is StoryEmptyViewHolder -> {
                loadingHolder?.hideLoading()
                holder.bindData(needCharacter, storyResult)
            }
            is StoryCommentLoadMoreViewHolder -> {
                loadingHolder?.hideLoading()
                holder.bindCommentCount(storyResult?.data?.commentCount ?: 0L)
            }
            is StoryLoadingViewHolder -> {
                // Only records the holder, because its dialog was already shown when the holder
                // was constructed.
                loadingHolder = holder
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            StoryContentTypeView -> {
                StoryContentViewHolder(StoryContentItemView(parent.context))
            }
            CommentTypeView -> {
                // The story id is read when the holder is created, so a reused comment holder
                // keeps the id of the story loaded at that moment.
                CommentViewHolder(
                    CommentItemView(parent.context),
                    UGCBizType.getFirstType(),
                    storyResult?.data?.storyId?.toString()
                )
            }
            CommentStateEmpty -> StoryCommentEmptyViewHolder(HookTextView(parent.context))
            CommentStateLoadMore -> StoryCommentLoadMoreViewHolder(HookFrameLayout(parent.context))
            StoryStateLoading -> StoryLoadingViewHolder(HookFrameLayout(parent.context))
            else -> StoryEmptyViewHolder(CommonEmptyView(parent.context), viewModel)
        }
    }

    class StoryContentViewHolder(private val contentView: StoryContentItemView) : RecyclerView.ViewHolder(contentView) {

        fun bind(activity: FragmentActivity, needCharacter: Int, info: StoryDetail) {
            // The author line is set only when both nickname and avatar are non-null; otherwise
            // the view keeps whatever it showed before.
            info.userInfo?.nickname?.let { nickname ->
                info.userInfo?.avatar?.let { avatar ->
                    contentView.setAuthor(nickname, avatar)
                }
            }
            contentView.setContent(info.content ?: "")
            // The second argument is true only when auditStatus equals 0.
            contentView.setTitle(info.title ?: "", info.auditStatus == 0, info.isOwner(), info.visibleType)
            contentView.setCreateTime(info.createTime ?: "")
            contentView.setPrologue(info.prologue)
            contentView.setUsedCount(info.usedCount)
            contentView.setCharacterInfo(activity, needCharacter, info.characterInfo)
        }
    }

    class StoryCommentLoadMoreViewHolder(private val frameLayout: FrameLayout) : RecyclerView.ViewHolder(frameLayout) {

        private lateinit var textView: TextView

        init {
            frameLayout.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                YWCommonUtil.dp2px(48F)
            )
            frameLayout.removeAllViews()
            textView = HookTextView(frameLayout.context).apply {
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F)
                // The same colour is used for the text and as the tint of the end arrow drawable,
                // so the label and arrow match.
                YWResUtil.getColor(frameLayout.context, R.color.neutral_content_medium_p48).run {
                    setTextColor(this)
                    TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        this@apply,
                        0,
                        0,
                        R.drawable.ic_textview_end_arrow_16dp,
                        0
                    )
                    TextViewCompat.setCompoundDrawableTintList(this@apply, ColorStateList.valueOf(this))
                }
            }
            frameLayout.addView(textView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.CENTER })
            frameLayout.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                YWCommonUtil.dp2px(48F)
            )
            // Opens the comment sheet only when the context is a StoryDetailActivity; the click is
            // tracked either way.
            frameLayout.setOnClickListener { view ->
                (frameLayout.context as? StoryDetailActivity)?.openCommentsSheet()

                EventTrackAgent.trackView(view)
            }
        }

        fun bindCommentCount(commentCount: Long) {
            // Writes the count into the fixed label and attaches the all_review stat on each bind.
            textView.text = "全部${commentCount}条评论"
            StatisticsBinder.bind(frameLayout, AppStaticButtonStat("all_review"))
        }
    }

    class StoryLoadingViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
        private val loadingDialog: LoadingDialog?

        init {
            // The dialog is shown as soon as the holder is built rather than on bind. It stays up
            // until a later bind of another row type calls hideLoading through loadingHolder.
            loadingDialog = rootView.context?.let { LoadingDialog(it) }
            RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            loadingDialog?.show()
        }

        fun hideLoading() {
            loadingDialog?.dismiss()
        }
    }

    class StoryCommentEmptyViewHolder(
        private val textView: TextView
    ) : RecyclerView.ViewHolder(textView) {
        init {
            // Fixed 154dp row height, set once at creation.
            textView.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                YWCommonUtil.dp2px(154F)
            )
            val needSp = "评论区虚位以待，"
            val spannable = SpannableStringBuilder(needSp)
            spannable.setSpan(
                ForegroundColorSpan(
                    YWResUtil.getColor(
                        textView.context,
                        R.color.neutral_content_medium_p48
                    )
                ), 0, needSp.count(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val clickSp = "立即抢沙发"
            spannable.append(clickSp)
            // This span starts where the prompt ends and runs to the builder's end, so only the
            // appended call to action gets the primary colour while the first span keeps the
            // prompt muted.
            spannable.setSpan(
                ForegroundColorSpan(
                    YWResUtil.getColor(
                        textView.context,
                        R.color.primary_content
                    )
                ), needSp.count(), spannable.count(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            textView.text = spannable
            textView.gravity = Gravity.CENTER
            // Tapping anywhere on the text opens the comment editor when hosted by
            // StoryDetailActivity, then records the click.
            textView.setOnClickListener {
                onCommentEmptyClick(it)
                EventTrackAgent.trackView(it)
            }
        }

        private fun onCommentEmptyClick(v: View) {
            (textView.context as? StoryDetailActivity)?.apply {
                openCommentEditor()
            }
        }
    }

    class StoryEmptyViewHolder(val emptyView: CommonEmptyView, val viewModel: StoryDetailViewModel) :
        RecyclerView.ViewHolder(emptyView) {
        init {
            emptyView.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.MATCH_PARENT
            )
        }

        fun bindData(needCharacter: Int, result: NetResult<StoryDetail>?) {
            // Code 11025 shows the deleted state: the server message if present, a button that
            // finishes the activity, and a hidden bottom bar. Any other code, including a null
            // result, gets a retry button.
            when (result?.code) {
                StoryStateDeleted -> {
                    emptyView.setTitle(result?.msg ?: "小剧场不存在")
                    emptyView.setDesc("相关内容无法查看")
                    emptyView.setButton("返回") {
                        (emptyView.context as? StoryDetailActivity)?.finish()
                    }
                    (emptyView.context as? StoryDetailActivity)?.apply {
                        setBottomVisible(View.GONE)
                    }
                }
                else -> emptyView.setButton {
                    // Reloads the view model's current story id with the same needCharacter this
                    // row was bound with.
                    viewModel.loadStoryDetail(viewModel.currentStoryId, needCharacter)
                }
            }

        }
    }
}
