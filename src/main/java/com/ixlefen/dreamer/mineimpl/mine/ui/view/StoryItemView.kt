/*
 * Binds one story card in a list: bindViewHolder looks up the holder's child views, fills them
 * from the story, and wires click handlers for the card, the reply count and the like count. A
 * like click changes the story's count and flag and redraws at once, then sends a request in a
 * coroutine and undoes the change if the reply code is non-zero. The like view is tagged with the
 * story so that a late reply redraws only while that view still shows this story.
 */
package com.ixlefen.dreamer.mineimpl.mine.ui.view

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.qq.reader.common.qurl.URLCenter
import com.qq.reader.common.utils.ColorDrawableUtils
import com.qq.reader.pageframe.BaseCommonViewBindItem
import com.qq.reader.pageframe.CommonViewHolder
import com.qq.reader.statistics.EventTrackAgent
import com.ixlefen.baseutil.YWCommonUtil
import com.ixlefen.baseutil.YWNumberFormatter
import com.ixlefen.baseutil.YWResUtil
import com.ixlefen.baseutil.ext.getActivity
import com.ixlefen.component.imageloader.YWImageLoader
import com.ixlefen.component.router.YWRouter
import com.ixlefen.dreamer.common.ui.widget.LikeAnimationView
import com.ixlefen.dreamer.common.ui.widget.ReaderToast
import com.ixlefen.dreamer.mineimpl.R
import com.ixlefen.dreamer.ugc.api.UGCApi
import com.ixlefen.dreamer.ugc.api.Utils
import com.ixlefen.dreamer.ugc.api.data.LikeReq
import com.ixlefen.dreamer.ugc.api.data.StoryDetail
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class StoryItemView(story: StoryDetail) : BaseCommonViewBindItem<Any>() {
    private val storyDetail: StoryDetail = story
    private var groupView: View? = null
    private var titleView: TextView? = null
    private var auditView: TextView? = null
    private var contentView: TextView? = null
    private var avatarView: ImageView? = null
    private var ownerNameView: TextView? = null
    private var replyView: TextView? = null
    private var likeView: TextView? = null
    private var likeAnimationView: LikeAnimationView? = null
    private var timeView: TextView? = null
    private var usedCountContainer: LinearLayout? = null
    private var usedCountView: TextView? = null


    override fun getLayoutRes(): Int {
        return R.layout.mine_view_holder_story_item
    }

    /**
     * Runs on every bind, so each view field is overwritten from the given holder and a new
     * LikeAnimationView is created; it always returns true.
     */
    override fun bindViewHolder(holder: CommonViewHolder, activity: FragmentActivity): Boolean {
        groupView = holder.getView(R.id.story_view_group)
        titleView = holder.getView(R.id.story_title) as TextView?
        auditView = holder.getView(R.id.story_audit_tv) as TextView?
        contentView = holder.getView(R.id.story_content) as TextView?
        timeView = holder.getView(R.id.story_time) as TextView?
        avatarView = holder.getView(R.id.story_owner_avatar) as ImageView?
        ownerNameView = holder.getView(R.id.story_owner_name) as TextView?
        replyView = holder.getView(R.id.story_reply_story) as TextView?
        likeView = holder.getView(R.id.story_like_story) as TextView?
        likeView?.setTag(R.id.story_like_story, storyDetail)
        usedCountContainer = holder.getView(R.id.story_used_count_container) as LinearLayout?
        usedCountView = holder.getView(R.id.story_used_count) as TextView?

        likeAnimationView = LikeAnimationView(activity)
        groupView?.background = ColorDrawableUtils.ShapeDrawableBuilder()
            .setCornerRadius(YWCommonUtil.dp2px(16f))
            .setSolidColor(YWResUtil.getColor(activity, R.color.neutral_surface))
            .build()
        titleView?.text = storyDetail.title
        // The audit label shows only when auditStatus is 0.
        auditView?.visibility = if (storyDetail.auditStatus == 0) View.VISIBLE else View.GONE
        contentView?.text = storyDetail.content

        YWImageLoader.displayImageSized(avatarView, storyDetail.userInfo?.avatar)
        ownerNameView?.text = storyDetail.userInfo?.nickname
        // The owner name and avatar are filled above but then hidden, so they stay invisible on
        // every bind.
        ownerNameView?.visibility = View.GONE
        avatarView?.visibility = View.GONE


        // With a null createTime the time view is cleared, so a reused holder drops its
        // earlier text.
        storyDetail.createTime?.let { bindTime(it) } ?: run { timeView?.text = "" }

        // The used-count row shows only for a positive count, formatted through formatCount; zero
        // or a negative count hides the row.
        if (storyDetail.usedCount > 0) {
            usedCountContainer?.visibility = View.VISIBLE
            usedCountView?.text =
                YWNumberFormatter.formatCount(storyDetail.usedCount.toLong())
        } else {
            usedCountContainer?.visibility = View.GONE
        }
        bindCommentCount()
        updateLikeView()

        likeView?.setOnClickListener {
            onLikeClick(activity, it, holder)
        }

        holder.itemView.setOnClickListener {
            onItemClick(activity, it)
        }
        return true
    }

    private fun onItemClick(activity: FragmentActivity, view: View?) {
        // Appends showCharacter=1 with '&' to the story's own qurl before opening it, then reports
        // the clicked view to tracking.
        URLCenter.excuteURL(activity, "${storyDetail.qurl}&showCharacter=1")
        EventTrackAgent.trackView(view)
    }

    private fun bindCommentCount() {
        val countText = YWNumberFormatter.formatCount(storyDetail.commentCount)
        // A count of zero or less shows the literal label in place of a number, although the
        // formatted text is computed either way.
        replyView?.text = if (storyDetail.commentCount <= 0) "回复" else countText
        replyView?.setOnClickListener {
            onCommentClick(it)
        }
    }

    /**
     * createTime is parsed as epoch milliseconds, and a non-numeric string throws from toLong. A
     * timestamp in the current year, judged in the default locale and time zone, drops the year
     * and gives MM-dd HH:mm; any other year gives yyyy-MM-dd HH:mm.
     */
    private fun bindTime(time: String) {
        val timeLong = time.toLong()
        val date = Date(timeLong)
        val currentYear = SimpleDateFormat("yyyy", Locale.getDefault()).format(System.currentTimeMillis())
        val timeYear = SimpleDateFormat("yyyy", Locale.getDefault()).format(timeLong)
        val text = if (currentYear == timeYear) {
            SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(date)
        } else {
            SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date)
        }
        timeView?.text = text
    }

    private fun onCommentClick(view: View) {
        val qurl =
            "ywdreamer://nativepage/virtualCharacter/storyDetail?storyId=${storyDetail.storyId}&showCharacter=1"
        // Both targets share the detail qurl: with comments present it opens the comment list, and
        // with none it opens the comment editor.
        if (storyDetail.commentCount > 0) {
            URLCenter.excuteURL(
                view.context.getActivity(),
                "${qurl}&showComment=1"
            )
        } else {
            URLCenter.excuteURL(
                view.context.getActivity(),
                "${qurl}&showCommentEditor=1"
            )
        }
        EventTrackAgent.trackView(view)
    }

    private fun onLikeClick(activity: FragmentActivity, view: View?, holder: CommonViewHolder) {
        doLike(activity, holder.itemView as? ViewGroup)
        EventTrackAgent.trackView(view)
    }

    private fun doLike(activity: FragmentActivity, viewGroup: ViewGroup?) {
        // Any selfLike value other than 1 counts as not liked, so the click likes; only 1 leads to
        // an unlike.
        val toLike = storyDetail.selfLike != 1
        if (toLike) {
            likeAnimationView?.showIn(viewGroup)
            // The count and flag change and the view redraws before the request is sent, so 9
            // likes shows 10 at once.
            storyDetail.likeCount++
            storyDetail.selfLike = 1
        } else {
            storyDetail.likeCount--
            storyDetail.selfLike = 0
        }
        updateLikeView()
        val likeReq = LikeReq()
        // operateType 3 is sent for a like and 4 for an unlike, with the story id as text for
        // resourceId.
        likeReq.operateType = if (toLike) 3 else 4
        likeReq.resourceId = storyDetail.storyId.toString()
        // Runs on the main dispatcher, so the toast and the redraw after the suspend call happen
        // on the UI thread; under GlobalScope the coroutine is not cancelled with the activity.
        GlobalScope.launch(Dispatchers.Main) {
            val ugcApi = YWRouter.getService(UGCApi::class.java)
            val likeResp = ugcApi.likeStory(likeReq)
            if (likeResp.code != 0) {
                ReaderToast.makeTextWithDuration(activity, likeResp.msg, Toast.LENGTH_SHORT)
                    .show()
                // Roll back the optimistic like state when the request fails.
                if (toLike) {
                    storyDetail.likeCount--
                    storyDetail.selfLike = 0
                } else {
                    storyDetail.likeCount++
                    storyDetail.selfLike = 1
                }
                // Redraws only if the like view still carries this story as its tag. If the holder
                // was rebound to another story, the rolled-back values stay in the data and appear
                // at the next bind.
                if (likeView?.getTag(R.id.story_like_story) === storyDetail) {
                    updateLikeView()
                }
            }
        }
    }

    private fun updateLikeView() {
        likeView?.let {
            Utils.bindLikeView(
                it,
                storyDetail.selfLike == 1,
                storyDetail.likeCount
            )
        }
    }

    /**
     * Returns the same instance that like clicks mutate, not a copy.
     */
    fun getStoryDetail(): StoryDetail {
        return storyDetail
    }
}
