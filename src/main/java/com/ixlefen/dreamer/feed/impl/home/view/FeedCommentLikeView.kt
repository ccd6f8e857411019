/*
 * Shows the like button, like count, liker avatars, reply label and a short comment preview for
 * one memory or story feed entry. setLikeData binds the entry and keeps it in storyInfo or
 * memoryInfo. A like click reads the entry's current values and sends a like or unlike request
 * through UGCApi. refreshLikeButton then redraws the button and writes the new count, flag and
 * avatar list back into the entry, so the next click starts from them. setCommentData sets the
 * reply label and builds the comment rows; the reply label and each row open the detail page.
 */
package com.ixlefen.dreamer.feed.impl.home.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.qq.reader.common.qurl.URLCenter
import com.qq.reader.common.stat.StatisticsUtils
import com.qq.reader.common.stat.spider.AppStaticButtonStat
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.qq.reader.statistics.hook.view.HookLinearLayout
import com.qq.reader.statistics.hook.view.HookTextView
import com.ixlefen.baseutil.YWNumberFormatter
import com.ixlefen.baseutil.YWResUtil
import com.ixlefen.baseutil.ext.getActivity
import com.ixlefen.baseutil.ext.isContextAlive
import com.ixlefen.baseutil.getColorCompat
import com.ixlefen.baseutil.getDimen
import com.ixlefen.component.imageloader.util.dpToPx
import com.ixlefen.component.router.YWRouter
import com.ixlefen.dreamer.baseutil.ext.StringExtensionsKt.stripNewlinesAndTrim
import com.ixlefen.dreamer.common.ui.widget.ReaderToast
import com.ixlefen.dreamer.feed.R
import com.ixlefen.dreamer.feed.databinding.FeedViewCommentLikeBinding
import com.ixlefen.dreamer.feed.impl.data.MemoryInfo
import com.ixlefen.dreamer.feed.impl.data.StoryInfo
import com.ixlefen.dreamer.ugc.api.UGCApi
import com.ixlefen.dreamer.ugc.api.data.LikeReq
import com.ixlefen.dreamer.ugc.api.data.LikeResp
import com.ixlefen.dreamer.ugc.api.data.UGCBizType
import com.ixlefen.dreamer.ugc.api.data.UGCComment
import com.ixlefen.dreamer.widget.span.CommonTagSpan
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Children come from the inflated layout binding. The only state is the entry held in storyInfo or
 * memoryInfo.
 */
class FeedCommentLikeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : HookLinearLayout(context, attrs, defStyleAttr) {

    private val logTag = FeedCommentLikeView::class.java.simpleName
    /**
     * Inflated with attach set to true, so the layout's views are added to this view during
     * construction.
     */
    private val binding = FeedViewCommentLikeBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * setLikeData clears both fields before binding, so at most one is non-null. refreshLikeButton
     * writes its results into that one.
     */
    private var storyInfo: StoryInfo? = null
    private var memoryInfo: MemoryInfo? = null

    /**
     * 进入故事或梦境详情页
     * 根据点赞数决定展开评论还是评论编辑框
     */
    private fun openDetailPage(activity: Activity?, feedType: Int, resourceId: String?, likeCount: Long) {
        // feedType 2 builds a story URL keyed by storyId; any other value builds a dream URL keyed
        // by memoryId.
        var externalJumpUrl = if (feedType == 2) {
            "ywdreamer://nativepage/virtualCharacter/storyDetail?storyId=$resourceId&showCharacter=1"
        } else {
            "ywdreamer://nativepage/virtualCharacter/dreamDetail?memoryId=$resourceId"
        }
        // The passed count picks the detail variant. For example, 5 appends showComment=1, while 0
        // or a negative value appends showCommentEditor=1.
        if (likeCount > 0) {
            externalJumpUrl += "&showComment=1"
            URLCenter.excuteURL(activity, externalJumpUrl)
        } else {
            externalJumpUrl += "&showCommentEditor=1"
            URLCenter.excuteURL(activity, externalJumpUrl)
        }
    }

    /**
     * 发送点赞或取消点赞请求，并根据返回码刷新点赞按钮
     */
    private fun sendLikeRequest(
        context: Context?,
        feedType: Int,
        resourceId: String?,
        likeCount: Long,
        selfLike: Int,
        avatarList: MutableList<String>?
    ) {
        val likeOperateType = 3
        val cancelLikeOperateType = 4
        // Only selfLike 1 counts as already liked and sends the cancel type (4). Any other value
        // sends a like (3). showGuide records the direction so the response branch can adjust the
        // count.
        val operateType = if (selfLike != 1) likeOperateType else cancelLikeOperateType
        val showGuide = operateType == likeOperateType
        val req = LikeReq()
        req.operateType = operateType
        req.resourceId = resourceId
        // feedType 1 uses the first business type; every other value uses the second.
        req.businessType = if (feedType == 1) UGCBizType.getFirstType() else UGCBizType.getSecondType()

        // The coroutine runs in GlobalScope, so it is not tied to this view. The context check
        // below drops the result if the host has gone away.
        GlobalScope.launch(Dispatchers.Main) {
            val service = YWRouter.getService(UGCApi::class.java)
            val result = service.like(req)

            // 检查context是否依然存活
            if (context == null || !context.isContextAlive()) {
                return@launch
            }

            val resp = result.data
            when (result.code) {
                // The count moves by one in the requested direction. For example, a count of 7
                // becomes 8 with selfLike 1 after a like, or 6 with selfLike 0 after an unlike.
                0 -> {
                    // 点赞成功
                    val likeCount = if (showGuide) likeCount + 1 else likeCount - 1
                    refreshLikeButton(likeCount, if (showGuide) 1 else 0, avatarList, resp?.avatar)
                }

                // The server reports the like already exists, so the view shows it as liked and
                // adds one to the pre-click count (7 becomes 8).
                20000 -> {
                    // 点赞已存在
                    refreshLikeButton(likeCount + 1, 1, avatarList, resp?.avatar)
                }

                // The server reports there is no like, so the view shows it as not liked and
                // subtracts one from the pre-click count (7 becomes 6).
                20001 -> {
                    // 点赞不存在
                    refreshLikeButton(likeCount - 1, 0, avatarList, resp?.avatar)
                }

                else -> {
                    // On any other code only a toast appears; the button and the stored entry keep
                    // their earlier values.
                    ReaderToast.makeTextWithDuration(context, "点赞失败", 0).show()
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun createCommentView(comment: UGCComment): TextView {
        // Each row is built in code: 12dp text, at most 4 lines, ending in an ellipsis. lineHeight
        // is set only on API 28 and above.
        val tv = HookTextView(context)
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        tv.setTextColor(getColorCompat(R.color.neutral_content_medium, tv.context))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            tv.lineHeight = getDimen(16)
        }
        tv.maxLines = 4
        tv.ellipsize = TextUtils.TruncateAt.END
        // A missing user gives an empty nickname, so the bold and colour spans below cover zero
        // characters.
        val nickname = comment.user?.nickname ?: ""
        // The tag text is set only for the author. Otherwise an empty string is appended and the
        // tag span covers nothing.
        val text = if (comment.author) "创作者" else ""

        val spannableStringBuilder = SpannableStringBuilder(nickname).apply {
            setSpan(StyleSpan(Typeface.BOLD), 0, nickname.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            // 设置文字颜色为 neutral_content
            val textColor = getColorCompat(R.color.neutral_content, this@FeedCommentLikeView.context)
            setSpan(
                ForegroundColorSpan(textColor),
                0,
                nickname.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            append(text)
            val backgroundDrawable = YWResUtil.getDrawable(context, R.drawable.feed_tag_bg)
            val textSize = YWResUtil.getDimension(context, R.dimen.common_dp_10).toInt()
            val tagTextColor = YWResUtil.getColor(context, R.color.secondary_content)
            val horizontalPadding = getDimen(2)
            val marginLeft = getDimen(4)
            val marginRight = getDimen(4)
            val tagSpan = CommonTagSpan(
                background = backgroundDrawable,
                textSize = textSize,
                textColor = tagTextColor,
                paddingStart = horizontalPadding,
                paddingEnd = horizontalPadding,
                marginStart = marginLeft,
                marginEnd = marginRight
            )

            // The range covers exactly the tag text just appended. For example, a 3-character
            // nickname followed by a 3-character tag gives 3 to 6.
            setSpan(
                tagSpan,
                length - text.length,
                length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // The full-width colon gets the same bold style and colour as the nickname, applied to
            // the last character only.
            append("：")

            // 加 ：号
            setSpan(StyleSpan(android.graphics.Typeface.BOLD), length - 1, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            val textColor2 = getColorCompat(R.color.neutral_content, this@FeedCommentLikeView.context)
            setSpan(
                ForegroundColorSpan(textColor2),
                length - 1,
                length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // Newlines are stripped and the text trimmed before appending, so the content flows
            // inside the 4-line limit.
            append(stripNewlinesAndTrim(comment.content))
        }

        tv.text = spannableStringBuilder
        return tv
    }

    /**
     * 刷新点赞按钮
     *
     * @param likeCount 总点赞数
     * @param selfLike 是否自己点过赞 【0否，1是】
     * @param avatarList 点赞头像列表
     * @param selfLikeAvatar 自己的头像
     */
    private fun refreshLikeButton(
        likeCount: Long,
        selfLike: Int,
        avatarList: MutableList<String>?,
        selfLikeAvatar: String?
    ) {
        Logger.i(
            logTag,
            "refreshLikeButton likeCount=$likeCount selfLike=$selfLike avatarList=$avatarList selfLikeAvatar=$selfLikeAvatar"
        )
        // Only 1 means liked; every other value draws the not-liked state.
        val isLike = selfLike == 1
        // Called as an extension on the count view: the count goes into likeCountTv, while the
        // icon, tint and label go onto likeTv.
        binding.likeCountTv.updateLikeButton(binding.likeTv, isLike, likeCount)
        // When liked, the user's avatar is put first if it is absent, and the avatars are redrawn.
        // A null list makes the comparison false, so nothing changes.
        if (isLike && selfLikeAvatar != null && avatarList?.contains(selfLikeAvatar) == false) {
            Logger.i(logTag, "refreshLikeButton add selfLikeAvatar=$selfLikeAvatar")
            avatarList.add(0, selfLikeAvatar)
            binding.avatarIv.setAvatarList(avatarList, 2)
        }
        // When not liked, the user's avatar is removed if present, and the avatars are redrawn.
        // Both branches change the passed list in place.
        if (!isLike && selfLikeAvatar != null && avatarList?.contains(selfLikeAvatar) == true) {
            Logger.i(logTag, "refreshLikeButton remove selfLikeAvatar=$selfLikeAvatar")
            avatarList.remove(selfLikeAvatar)
            binding.avatarIv.setAvatarList(avatarList, 2)
        }

        // 保存点赞数据，以便后续传递

        storyInfo?.let {
            // The like click re-reads these fields, so this write-back makes repeated clicks
            // toggle from the latest state instead of the bind-time values.
            it.likeCount = likeCount
            it.selfLike = selfLike
            it.localLikeAvatarList = avatarList
            it.localSelfLikeAvatar = selfLikeAvatar
        }

        memoryInfo?.let {
            it.likeCount = likeCount
            it.selfLike = selfLike
            it.localLikeAvatarList = avatarList
            it.localSelfLikeAvatar = selfLikeAvatar
        }
    }

    private fun renderComments(feedType: Int, resourceId: String?, likeCount: Long, comments: List<UGCComment>?) {
        // Old rows are cleared first, so repeated calls replace the comment rows instead of
        // stacking them.
        binding.commentContentLayout.removeAllViews()
        comments?.forEachIndexed { index, it ->
            val textView = createCommentView(it);
            // The resource id is passed twice when building the stat JSON, the same way as for the
            // reply and like buttons.
            StatisticsBinder.bind(
                textView,
                AppStaticButtonStat(
                    "comment",
                    StatisticsUtils.buildStatJson(feedType, resourceId, resourceId)
                )
            )
            // A tap on a row uses the same detail rule as the reply label, driven by the count
            // passed to setCommentData.
            textView.setOnClickListener {
                openDetailPage(it.context.getActivity(), feedType, resourceId, likeCount)
                EventTrackAgent.trackView(it)
            }
            binding.commentContentLayout.addView(
                textView,
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                    // Rows after the first get a 2dp top margin; the first row sits flush.
                    if (index != 0) {
                        topMargin = 2.dpToPx(context)
                    }
                })
        }
    }

    /**
     * The receiver is the count view and likeTv is the button; the icon tint follows the text
     * colour chosen here.
     */
    private fun TextView.updateLikeButton(likeTv: TextView, isSelfLike: Boolean, likeCount: Long) {
        val textColor: Int
        val drawableId: Int
        if (isSelfLike) {
            textColor = YWResUtil.getColor(likeTv.context, com.ixlefen.dreamer.ugc.api.R.color.negative_content)
            drawableId = com.ixlefen.dreamer.ugc.api.R.drawable.ic_common_thumbs_up_fill_16dp
        } else {
            textColor = YWResUtil.getColor(likeTv.context, com.ixlefen.dreamer.ugc.api.R.color.neutral_content_medium)
            drawableId = com.ixlefen.dreamer.ugc.api.R.drawable.ic_common_thumbs_up_16dp
        }
        likeTv.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            YWResUtil.getDrawable(likeTv.context, drawableId),
            null
        )
        TextViewCompat.setCompoundDrawableTintList(likeTv, ColorStateList.valueOf(textColor))
        // A zero count leaves the count empty and shows the bare like label. Any other count shows
        // the formatted number followed by a unit label.
        if (likeCount == 0L) {
            this.text = ""
            likeTv.text = "点赞"
        } else {
            this.text = YWNumberFormatter.formatCount(likeCount)
            likeTv.text = "次赞"
        }
    }

    /**
     * 设置评论数据
     *
     * @param: feedType -> 1 -> 记忆
     * @param: feedType -> 2 -> 故事
     */
    fun setCommentData(feedType: Int, resourceId: String?, likeCount: Long, comments: List<UGCComment>?) {
        // The reply label shows the passed likeCount when it is positive, and the reply text
        // otherwise.
        binding.replyTv.text = if (likeCount > 0) YWNumberFormatter.formatCount(likeCount) else "回复"
        binding.replyTv.setOnClickListener {
            openDetailPage(it.context.getActivity(), feedType, resourceId, likeCount)
            EventTrackAgent.trackView(it)
        }

        // 渲染评论
        renderComments(feedType, resourceId, likeCount, comments)
        StatisticsBinder.bind(
            binding.replyTv,
            AppStaticButtonStat(
                "comment",
                StatisticsUtils.buildStatJson(feedType, resourceId, resourceId)
            )
        )
    }

    /**
     * 设置点赞数据
     *
     * @param: feedType -> 1 -> 记忆 -> 获取 memoryInfo
     * @param: feedType -> 2 -> 故事 -> 获取 storyInfo
     */
    fun setLikeData(feedType: Int, storyInfo: StoryInfo? = null, memoryInfo: MemoryInfo? = null) {
        // Must run before the like button can be used, because the click listener and stat binding
        // are set here.
        Logger.i(logTag, "setLikeData feedType=$feedType story=$storyInfo memory=$memoryInfo")
        val resourceId: String?
        val likeCount: Long
        val selfLike: Int
        val avatarList: MutableList<String>?
        val selfLikeAvatar: String?
        this.storyInfo = null
        this.memoryInfo = null
        // A feedType that does not match its non-null entry falls to the else branch. That branch
        // shows a zero-count, not-liked button with a null resource id.
        if (feedType == 1 && memoryInfo != null) {
            this.memoryInfo = memoryInfo
            resourceId = memoryInfo.memoryBookId
            likeCount = memoryInfo.likeCount
            selfLike = memoryInfo.selfLike
            avatarList = memoryInfo.serverLikeUserAvatarList
            // Each bind copies the server avatar list into the local list, which the click handler
            // later reads. The self avatar comes from the local field.
            memoryInfo.localLikeAvatarList = memoryInfo.serverLikeUserAvatarList
            selfLikeAvatar = memoryInfo.localSelfLikeAvatar
        } else if (feedType == 2 && storyInfo != null) {
            this.storyInfo = storyInfo
            resourceId = storyInfo.storyId
            likeCount = storyInfo.likeCount
            selfLike = storyInfo.selfLike
            avatarList = storyInfo.serverLikeUserAvatarList
            storyInfo.localLikeAvatarList = storyInfo.serverLikeUserAvatarList
            selfLikeAvatar = storyInfo.localSelfLikeAvatar
        } else {
            resourceId = null
            likeCount = 0
            selfLike = 0
            avatarList = null
            selfLikeAvatar = null
        }

        // 刷新点赞按钮
        refreshLikeButton(likeCount, selfLike, avatarList, selfLikeAvatar)

        // 渲染点赞头像
        binding.avatarIv.setAvatarList(avatarList, 2)

        // The listener captures the parameter entries and the bind-time resourceId. It reads the
        // count, flag and local list when tapped, since earlier responses may have updated them.
        binding.likeTv.setOnClickListener {
            // 点击时从 memoryInfo / storyInfo 重新读取最新的点赞数据
            var likeCount: Long
            var selfLike: Int
            var avatarList: MutableList<String>?
            if (feedType == 1 && memoryInfo != null) {
                likeCount = memoryInfo.likeCount
                selfLike = memoryInfo.selfLike
                avatarList = memoryInfo.localLikeAvatarList
            } else if (feedType == 2 && storyInfo != null) {
                likeCount = storyInfo.likeCount
                selfLike = storyInfo.selfLike
                avatarList = storyInfo.localLikeAvatarList
            } else {
                likeCount = 0
                selfLike = 0
                avatarList = null
            }
            Logger.i(
                logTag,
                "onClick resourceId=$resourceId likeCount=$likeCount selfLike=$selfLike avatarList=$avatarList"
            )
            // The view's own context is passed, so the response is dropped if that context is no
            // longer alive.
            sendLikeRequest(context, feedType, resourceId, likeCount, selfLike, avatarList)
            EventTrackAgent.trackView(it)
        }
        StatisticsBinder.bind(
            binding.likeTv,
            AppStaticButtonStat(
                "like",
                StatisticsUtils.buildStatJson(feedType, resourceId, resourceId)
            )
        )
    }
}
