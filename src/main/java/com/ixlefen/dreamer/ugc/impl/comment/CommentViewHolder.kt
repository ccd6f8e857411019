/*
 * Binds a UGCComment onto a CommentItemView inside a RecyclerView and turns taps into requests on
 * an activity-scoped UGCViewModel. bindData fills the row and installs a like listener, which
 * updates the view at once and then lets likeComment send the request. The observed response
 * either confirms the change into the comment object or redraws the view from it. The menu item is
 * chosen per comment: delete behind a confirmation dialog for the host, otherwise open the report
 * URL.
 */
package com.ixlefen.dreamer.ugc.impl.comment

import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView
import com.qq.reader.common.qurl.URLCenter
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.EventTrackAgent
import com.ixlefen.baseutil.YWTimeUtil
import com.ixlefen.dreamer.common.runtime.AppContext
import com.ixlefen.dreamer.common.ui.widget.LikeAnimationView
import com.ixlefen.dreamer.common.ui.widget.ReaderToast
import com.ixlefen.dreamer.ugc.api.data.LikeReq
import com.ixlefen.dreamer.ugc.api.data.UGCComment
import com.ixlefen.dreamer.ugc.api.data.UgcInfo
import com.ixlefen.dreamer.ugc.impl.common.AlertDialog

internal class CommentViewHolder(
    view: CommentItemView,
    val businessType: Int,
    val resourceId: String?,
) : RecyclerView.ViewHolder(view) {

    val commentItemView: CommentItemView = view

    private val logTag = "CommentViewHolder"

    private val likeAnimationView: LikeAnimationView

    init {
        // The row is created in code without parent params, so it is given full width and
        // wrap-content height here.
        commentItemView.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // One animation view per holder, reused by every like tap on whichever comment is
        // currently bound.
        likeAnimationView = LikeAnimationView(commentItemView.context)
    }

    private fun deleteComment(ugcId: String?, resourceId: String?) {
        // If there is no current activity, or it is not a FragmentActivity, no dialog is shown and
        // nothing is deleted.
        val activity = AppContext.getCurrentActivity() ?: return
        (activity as? FragmentActivity)?.supportFragmentManager?.run {
            val args = AlertDialog.Builder().apply {
                title = "确认删除评论？"
                body = "删除后评论将不再展示，无法找回"
                setConfirmButton("确认删除") {
                    val req = UgcInfo().apply {
                        this.ugcId = ugcId
                        this.resourceId = resourceId
                        businessType = this@CommentViewHolder.businessType
                        replyLevel = 1
                    }

                    ViewModelProvider(activity as ViewModelStoreOwner).get(UGCViewModel::class.java)
                        .deleteUgc(req)

                    true
                }
            }.build()
            args.show(this, "AlertDialog")
        }
    }

    private fun likeComment(comment: UGCComment, like: Boolean) {
        val activity = AppContext.getCurrentActivity() ?: return
        val likeReq = LikeReq().apply {
            ugcId = comment.ugcId
            this.resourceId = this@CommentViewHolder.resourceId
            businessType = this@CommentViewHolder.businessType
            operateType = if (like) {
                3
            } else {
                4
            }
            replyLevel = 1
        }

        val data = ViewModelProvider(activity as FragmentActivity).get(UGCViewModel::class.java)
            .likeUgc(likeReq)
        data.observeForever { likeResp ->
            Logger.i(
                logTag,
                "[likeComment] id ${comment.ugcId} result:${likeResp.msg}",
                true
            )

            // On success only the comment object is brought in line with what the click listener
            // already displayed. likeCount is never left below zero; for example, unliking at 0
            // stays at 0.
            if (likeResp.code == 0) {
                commentItemView.setLiked(like)
                comment.selfLike = like
                if (like) {
                    comment.likeCount += 1
                } else {
                    comment.likeCount -= 1
                }
                if (comment.likeCount < 0) {
                    comment.likeCount = 0
                }

            } else {

                // Codes 20000 and 20001 set the liked state directly without touching likeCount.
                // Any other failure redraws the icon and the count from the unchanged comment,
                // which undoes the optimistic display.
                if (likeResp.code == 20000) {
                    comment.selfLike = true
                    commentItemView.setLiked(true)

                } else if (likeResp.code == 20001) {
                    comment.selfLike = false
                    commentItemView.setLiked(false)

                } else {
                    commentItemView.setLiked(comment.selfLike)
                    commentItemView.setLikeCount(comment.likeCount)
                }
                // Every non-zero code shows the server message.
                ReaderToast.makeTextWithDuration(activity, likeResp.msg, Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    fun bindData(comment: UGCComment?) {
        if (comment == null) {
            // Holders are recycled, so visibility is set explicitly on both branches.
            commentItemView.visibility = View.GONE
            return
        }
        commentItemView.visibility = View.VISIBLE

        val author = comment.user?.nickname ?: ""
        commentItemView.setAuthor(
            name = author,
            isAuthor = comment.author,
            url = comment.user?.avatar ?: ""
        )

        commentItemView.setContent(comment.content ?: "")

        val timeStr = YWTimeUtil.formatDateTime(comment.createTime)
        commentItemView.setExtraInfo("$timeStr ${comment.ipInfo}")

        commentItemView.setLikeCount(count = comment.likeCount)

        commentItemView.setLiked(liked = comment.selfLike)

        commentItemView.replyView.visibility = View.GONE

        // Trace: likeCount 5 and selfLike false make the view show 6 and the filled icon at once,
        // then call likeComment(comment, true). On code 0 the model becomes 6, matching the
        // display. The argument !comment.selfLike is read before any response can change selfLike.
        commentItemView.likeView.setOnClickListener { view ->
            if (comment.selfLike) {
                commentItemView.setLiked(liked = false)
                commentItemView.setLikeCount(count = comment.likeCount - 1)
            } else {
                likeAnimationView.showIn(commentItemView)
                commentItemView.setLiked(liked = true)
                commentItemView.setLikeCount(count = comment.likeCount + 1)
            }
            likeComment(comment, !comment.selfLike)
            EventTrackAgent.onViewClicked(view)
        }

        // comment.host selects deletion. Every other comment gets the report action, which opens
        // reportUrl, or an empty URL when it is null.
        val menuItem = if (comment.host) {
            CommentItemView.MenuItem("删除") {
                Logger.i(logTag, "删除 clicked.", true)

                deleteComment(comment.ugcId, resourceId)
            }
        } else {
            CommentItemView.MenuItem("举报") {
                Logger.i(logTag, "举报 clicked.", true)

                val activity = AppContext.getCurrentActivity()
                URLCenter.excuteURL(activity, comment.reportUrl ?: "")
            }
        }
        commentItemView.setMenuItem(menuItem)
    }
}
