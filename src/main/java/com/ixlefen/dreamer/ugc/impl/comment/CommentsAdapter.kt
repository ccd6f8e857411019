/*
 * Backs a RecyclerView of comments that always ends in one footer row, whose text and optional
 * click callback come from a Footer. Comment rows take positions 0 until comments.size, and the
 * footer takes position comments.size, so with no comments the footer sits alone at position 0.
 * Callers first fill the list with setComments, then page in more with appendComments, or swap the
 * footer with setFooter. Each mutation replaces the read-only comments list and then sends a
 * notification for just the rows it touched, except setComments with data, which refreshes
 * everything.
 */
package com.ixlefen.dreamer.ugc.impl.comment

import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.hook.view.HookTextView
import com.ixlefen.baseutil.YWCommonUtil
import com.ixlefen.baseutil.YWResUtil
import com.ixlefen.dreamer.ugc.api.data.UGCComment
import com.ixlefen.dreamer.ugc.impl.R

/**
 * sourceType and sourceId are not used by the adapter itself; they are passed to every
 * CommentViewHolder it creates.
 */
class CommentsAdapter(private val sourceType: Int, private val sourceId: String?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var comments: List<UGCComment> = listOf()
    /**
     * The footer starts as the loading footer. It only changes through setFooter or when a caller
     * passes isFinished = true.
     */
    private var footer: Footer = loadingFooter

    /**
     * The extra item is the footer row, so the count is never zero.
     */
    override fun getItemCount() = comments.size + 1

    override fun getItemViewType(position: Int): Int =
        if (position == comments.size) {
            FOOTER_TYPE
        } else {
            COMMENT_TYPE
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is CommentViewHolder -> holder.bindData(comments.getOrNull(position))
            is CommentFooterViewHolder -> holder.bindFooter(footer)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            FOOTER_TYPE -> {
                CommentFooterViewHolder(HookTextView(parent.context))
            }
            else -> CommentViewHolder(CommentItemView(parent.context), sourceType, sourceId)
        }
    }

    /**
     * The end footer is set before the new rows are inserted, so comments.size still points at the
     * footer's old position when it is notified. The inserted rows then push the footer down.
     * Passing isFinished = false never brings back the loading footer.
     */
    fun appendComments(data: List<UGCComment>?, isFinished: Boolean) {
        if (isFinished) {
            footer = endFooter
            notifyItemChanged(comments.size)
        }
        if (!data.isNullOrEmpty()) {
            val oldSize = comments.size
            // The list is never changed in place. A new list is assigned, and only the new range
            // is reported to the RecyclerView.
            this.comments = this.comments + data
            notifyItemRangeInserted(oldSize, data.size)
        }
    }

    /**
     * Only the first comment whose id matches is removed, and TextUtils.equals treats two nulls as
     * equal. The method returns false and sends no notification when nothing matches.
     */
    fun removeComment(commentId: String): Boolean {
        val index = comments.indexOfFirst {
            TextUtils.equals(it.getUgcId(), commentId)
        }
        return if (index >= 0) {
            Logger.i(TAG, "[removeComment] $commentId removed.", true)
            val tmp = comments.toMutableList()
            tmp.removeAt(index)
            comments = tmp
            notifyItemRemoved(index)
            true
        } else {
            false
        }
    }

    fun setComments(data: List<UGCComment>?, isFinished: Boolean) {
        if (isFinished) {
            footer = endFooter
        }
        // Null or empty data keeps the current comments; only the footer row is notified when
        // isFinished changed the footer.
        if (!data.isNullOrEmpty()) {
            this.comments = data
            notifyDataSetChanged()
        } else if (isFinished) {
            notifyItemChanged(comments.size)
        }
    }

    /**
     * Use this to change the footer while paging, for example to go back to loading or to show a
     * retry action.
     */
    fun setFooter(footer: Footer) {
        this.footer = footer
        notifyItemChanged(comments.size)
    }

    /**
     * When clickEvent is null, a click on the footer is only tracked and does nothing else.
     */
    data class Footer(val text: String, val clickEvent: (() -> Unit)? = null) {

    }


    class CommentFooterViewHolder(private val textView: TextView) : RecyclerView.ViewHolder(
        textView
    ) {
        /**
         * The footer row fills the parent's width and is 48dp tall, with centred 14sp text.
         */
        init {
            val lp = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                YWCommonUtil.dp2px(48F)
            )
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
            textView.setTextColor(YWResUtil.getColor(textView.context, R.color.neutral_content_medium_p48))
            textView.layoutParams = lp
            textView.gravity = Gravity.CENTER
        }

        /**
         * A null footer falls back to the same text as the end footer. The click listener is
         * replaced on every bind, so it always uses the footer from the latest bind.
         */
        fun bindFooter(footer: Footer?) {
            textView.text = footer?.text ?: "没有更多了"
            textView.setOnClickListener {
                onFooterClick(footer, it)
            }
        }

        private fun onFooterClick(footer: Footer?, v: View) {
            // The footer's callback runs first, and then the click is reported to the tracking
            // agent.
            footer?.clickEvent?.invoke()
            EventTrackAgent.trackView(v)
        }
    }


    companion object {
        private val TAG = "StoryCommentsAdapter"
        private val endFooter = Footer("没有更多了")
        val loadingFooter = Footer("加载中...")
        private const val FOOTER_TYPE = 2
        private const val COMMENT_TYPE = 1
    }
}
