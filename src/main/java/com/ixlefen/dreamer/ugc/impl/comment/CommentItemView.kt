/*
 * Renders one comment row: avatar, author name with an optional creator tag, a collapsible body,
 * an extra info line, reply and like counters, and a long-press bubble menu. The layout is
 * inflated in init, and each child view is looked up lazily the first time it is used. Callers
 * fill the row through the setters. setMenuItem must be called before a long press, because
 * showPopupMenu reads the stored menuItem to build its single action into a newly created
 * PopupWindow.
 */
package com.ixlefen.dreamer.ugc.impl.comment

import android.content.Context
import android.content.res.ColorStateList
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ContextMenu
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.hook.view.HookFrameLayout
import com.qq.reader.statistics.hook.view.HookPopupWindow
import com.qq.reader.statistics.hook.view.HookTextView
import com.ixlefen.baseutil.YWCommonUtil
import com.ixlefen.baseutil.YWNumberFormatter
import com.ixlefen.baseutil.YWResUtil
import com.ixlefen.baseutil.dpToPx
import com.ixlefen.component.imageloader.YWImageLoader
import com.ixlefen.dreamer.common.ui.widget.BubbleFrameLayout
import com.ixlefen.dreamer.common.ui.widget.CollapseExpandTextView
import com.ixlefen.dreamer.common.ui.widget.RoundImageView
import com.ixlefen.dreamer.login.client.api.define.LoginManager
import com.ixlefen.dreamer.ugc.impl.R
import com.ixlefen.dreamer.widget.span.CommonTagSpan

internal class CommentItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HookFrameLayout(context, attrs, defStyleAttr) {

    private val logTag: String = "CommentItemView"

    /**
     * Each lazy is first read only after the inflate call in init. The first read caches its
     * lookup, so reading one before inflation would keep a failed lookup.
     */
    private val avatarViewLazy = lazy { findViewById<RoundImageView>(R.id.vc_comment_avatar) }
    val avatarView by avatarViewLazy

    private val authorViewLazy = lazy { findViewById<TextView>(R.id.vc_comment_name) }
    val authorView by authorViewLazy

    private val extraInfoViewLazy = lazy { findViewById<TextView>(R.id.vc_comment_extra_info) }
    val extraInfoView by extraInfoViewLazy

    private val contentViewLazy = lazy {
        findViewById<CollapseExpandTextView>(R.id.vc_comment_content)
    }
    val contentView by contentViewLazy

    private val replyViewLazy = lazy { findViewById<TextView>(R.id.vc_comment_reply) }
    val replyView by replyViewLazy

    private val likeViewLazy = lazy { findViewById<TextView>(R.id.vc_comment_like) }
    val likeView by likeViewLazy

    /**
     * The single action for the long-press bubble. It stays null until setMenuItem is called;
     * while it is null, showPopupMenu logs an error and shows nothing.
     */
    private var menuItem: MenuItem? = null

    init {
        // Inflates with this view as the parent, so the layout's children attach here before the
        // listeners below look up contentView.
        View.inflate(context, R.layout.ugc_view_holder_comment, this)

        contentView.setOnLongClickListener { view ->
            handleLongClick(view)
        }

        contentView.setOnExpendClickListener { view ->
            handleExpandClick(view)
        }

        contentView.setDisableCollapse(true)
    }

    /**
     * Always returns true, so the long press counts as consumed even when no popup appears.
     */
    private fun handleLongClick(v: View): Boolean {
        showPopupMenu()
        return true
    }

    private fun handleExpandClick(view: View) {
        // Flips the current state, so repeated taps alternate between expanded and collapsed.
        contentView.setIsExpand(!contentView.isExpand)
        EventTrackAgent.onViewClicked(view)
    }

    private fun showPopupMenu() {
        if (!LoginManager.isLoggedIn()) {
            return
        }
        if (menuItem == null) {
            Logger.e(logTag, "[showPopupMenu] failed.", true)
            return
        }
        Logger.i(logTag, "[showPopupMenu] invoked.", true)
        // A new window and bubble are built on every long press; nothing is kept between calls.
        val popupWindow = HookPopupWindow(context)

        val popupContentView = BubbleFrameLayout(context).apply {
            setBgColor(YWResUtil.getColor(context, R.color.neutral_nonadaptive_content))
        }

        val deleteView = HookTextView(context).apply {
            text = menuItem!!.text
            setOnClickListener { v ->
                onPopupItemClick(popupWindow, v)
            }

            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            setTextColor(
                YWResUtil.getColor(context, R.color.neutral_nonadaptive_content_on_inverse)
            )
            val padding = YWCommonUtil.dp2px(8f)
            setPadding(padding * 2, padding, padding * 2, padding)
        }

        popupContentView.addView(
            deleteView, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
        )

        popupContentView.anchorPos = BubbleFrameLayout.AnchorPos.BOTTOM

        popupWindow.contentView = popupContentView

        popupWindow.elevation = YWCommonUtil.dp2px(4f).toFloat()
        popupWindow.setBackgroundDrawable(null)
        popupWindow.isOutsideTouchable = true
        // Show the bubble above the content view.
        val offsetX = -YWCommonUtil.dp2px(8f) * 4 + contentView.width / 2
        val offsetY = -(YWCommonUtil.dp2px(8f) * 5 + contentView.height)

        popupWindow.showAsDropDown(contentView, offsetX, offsetY)
    }

    private fun onPopupItemClick(popupWindow: PopupWindow, view: View) {
        // The action runs first; if menuItem is null, the action is skipped but the window is
        // still dismissed.
        menuItem?.action?.invoke()

        popupWindow.dismiss()
        EventTrackAgent.onViewClicked(view)
    }

    override fun onCreateContextMenu(menu: ContextMenu?) {
        super.onCreateContextMenu(menu)
    }

    fun setAuthor(
        name: String,
        isAuthor: Boolean,
        url: String,
    ) {
        // The span range from name.length to name.length + 3 covers exactly the three characters
        // appended after the name. For example, a name of length 4 gets the tag on indices 4 to 7.
        // If the appended text changes, the 3 must change with it.
        val text = SpannableStringBuilder(name)
        if (isAuthor) {
            text.append("创作者")
            text.setSpan(
                CommonTagSpan(
                    YWResUtil.getDrawable(
                        context,
                        R.drawable.shape_stroke_round_r4_secondary_content
                    ),
                    YWResUtil.getDimension(context, R.dimen.common_dp_10).toInt(),
                    YWResUtil.getColor(context, R.color.secondary_content),
                    dpToPx(2),
                    dpToPx(2),
                    dpToPx(4),
                    dpToPx(4)
                ),
                name.length,
                name.length + 3,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        authorView.text = text
        // The avatar is loaded from the URL; the shown caller passes an empty string when no
        // avatar is known.
        YWImageLoader.displayImageSized(avatarView, url)
    }

    fun setContent(content: String) {
        contentView.setContentText(content)
    }

    fun setExtraInfo(info: String) {
        extraInfoView.text = info
    }

    fun setLikeCount(count: Int) {
        // Zero and negative counts show the label text instead of a number, so an optimistic
        // decrement from 0 to -1 still shows the label.
        if (count <= 0) {
            likeView.text = "点赞"
        } else {
            likeView.text = YWNumberFormatter.formatCount(count.toLong())
        }
    }

    fun setLiked(liked: Boolean) {
        val color: Int
        val iconRes: Int
        if (liked) {
            color = YWResUtil.getColor(context, R.color.negative_content)
            iconRes = R.drawable.ic_common_thumbs_up_fill_16dp
        } else {
            color = YWResUtil.getColor(context, R.color.neutral_content_medium)
            iconRes = R.drawable.ic_common_thumbs_up_16dp
        }
        // The same color goes to the text and, through the tint list below, to the end-slot icon,
        // so both switch together.
        likeView.setTextColor(color)

        likeView.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            YWResUtil.getDrawable(context, iconRes),
            null
        )
        TextViewCompat.setCompoundDrawableTintList(likeView, ColorStateList.valueOf(color))
    }

    fun setMenuItem(menuItem: MenuItem) {
        this.menuItem = menuItem
    }

    fun setReplyCount(count: Int) {
        // Only exactly 0 shows the label; negative values are printed as numbers.
        if (count == 0) {
            replyView.text = "回复"
        } else {
            replyView.text = count.toString()
        }
    }

    /**
     * Pairs the popup's label with the callback that runs when that label is tapped.
     */
    data class MenuItem(val text: CharSequence, val action: () -> Unit)
}
