/*
 * Shows a short preview of comments inside a detail page, with three possible states: a list of
 * comment rows, a centred empty prompt, or a "load more" entry showing the total count.
 * setCommentList picks the state, and each comment row is filled by the same CommentViewHolder
 * binding that the adapter list uses. Click handling for the empty prompt and the load-more entry
 * is supplied from outside through the two listener setters.
 */
package com.ixlefen.dreamer.ugc.impl.comment

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.qq.reader.common.stat.spider.AppStaticButtonStat
import com.qq.reader.statistics.StatisticsBinder
import com.qq.reader.statistics.hook.view.HookLinearLayout
import com.ixlefen.baseutil.YWResUtil
import com.ixlefen.dreamer.ugc.api.data.UGCComment

class DetailCommentAreaView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : HookLinearLayout(context, attrs, defStyleAttr) {
    init {
        // The layout is inflated into this view before any of the lazy views below are first used,
        // so their findViewById lookups can find them.
        inflate(context, com.ixlefen.dreamer.ugc.impl.R.layout.ugc_detail_view_comments_area, this)
    }

    private val commentListLayout by lazy { findViewById<LinearLayout>(com.ixlefen.dreamer.ugc.impl.R.id.ll_dream_comments_list) }
    private val loadMoreView by lazy { findViewById<View>(com.ixlefen.dreamer.ugc.impl.R.id.tv_dream_comments_load_more_container) }
    private val loadMoreTextView by lazy { findViewById<TextView>(com.ixlefen.dreamer.ugc.impl.R.id.tv_dream_comments_load_more) }
    private val emptyTextView by lazy { findViewById<TextView>(com.ixlefen.dreamer.ugc.impl.R.id.tv_dream_comments_empty) }

    /**
     * The holder is created only to bind the comment onto the standalone view and is then dropped.
     * Only the view is kept.
     */
    private fun buildCommentView(sourceId: String?, sourceType: Int, commentData: UGCComment): CommentItemView {
        return CommentItemView(context).also { vh ->
            CommentViewHolder(vh, sourceType, sourceId).bindData(commentData)
        }
    }

    private fun showEmptyComment() {
        val emptyText = "评论区虚位以待，立即抢沙发"
        val spannableString = SpannableStringBuilder(emptyText)
        val mutedSpan = ForegroundColorSpan(
                YWResUtil.getColor(emptyTextView.context, com.ixlefen.dreamer.ugc.impl.R.color.neutral_content_medium_p48))
        // Characters 0 to 7 of the 13-character prompt, up to and including the full-width comma,
        // use the muted colour. The remaining 5 characters, from index 8 to the end, use the
        // primary colour.
        spannableString.setSpan(mutedSpan, 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val primarySpan =
                ForegroundColorSpan(YWResUtil.getColor(emptyTextView.context, com.ixlefen.dreamer.ugc.impl.R.color.primary_content))
        spannableString.setSpan(primarySpan, 8, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        emptyTextView.text = spannableString
        emptyTextView.gravity = Gravity.CENTER
    }

    /**
     * Null and empty lists both switch to the empty state and hide the load-more entry. Otherwise
     * all existing rows are cleared and rebuilt from commentList on every call.
     */
    fun setCommentList(sourceId: String?, sourceType: Int, totalCount: Int, commentList: List<UGCComment>?) {
        if (commentList == null || commentList.isEmpty()) {
            // empty
            commentListLayout.visibility = View.GONE
            emptyTextView.visibility = View.VISIBLE
            loadMoreView.visibility = GONE
            showEmptyComment()
            return
        }
        commentListLayout.visibility = View.VISIBLE
        emptyTextView.visibility = GONE
        commentListLayout.removeAllViews()
        for (comment in commentList) {
            val view = buildCommentView(sourceId, sourceType, comment)
            commentListLayout.addView(view)
        }
        // The load-more entry depends only on totalCount, not on how many comments were passed in.
        // For example, a totalCount of 5 shows the entry with the number 5 in its text, while a
        // totalCount of 2 hides it.
        if (totalCount > 2) {
            loadMoreView.visibility = View.VISIBLE
            loadMoreTextView.text = "全部${totalCount}条评论"
        } else {
            loadMoreView.visibility = GONE
        }
        // Statistics are bound to the load-more view on each non-empty call, even when that view
        // is hidden.
        StatisticsBinder.bind(loadMoreView, AppStaticButtonStat("all_review"))
    }

    /**
     * The listener is attached to the empty prompt. The prompt only shows after a null or empty
     * setCommentList call.
     */
    fun setEmptyViewListener(listener: OnClickListener) {
        emptyTextView.setOnClickListener(listener)
    }

    fun setMoreCommentListener(listener: OnClickListener) {
        loadMoreView.setOnClickListener(listener)
    }
}
