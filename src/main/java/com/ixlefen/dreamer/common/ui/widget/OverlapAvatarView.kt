/*
 * Shows a horizontal row of circular avatar images that overlap by overlapSize, with size, border
 * and stacking order read from XML attributes at construction. Each setAvatarList call clears the
 * row and adds one RoundImageView per URL. Later children draw over earlier ones, so the order in
 * which avatars are added decides which one lies on top. Images load through YWImageLoader, with
 * the default avatar as placeholder and on failure.
 */
package com.ixlefen.dreamer.common.ui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.RelativeLayout
import androidx.annotation.ColorInt
import com.qq.reader.statistics.hook.view.HookRelativeLayout
import com.ixlefen.component.imageloader.YWImageLoader
import com.ixlefen.component.imageloader.strategy.OnImageListener
import com.ixlefen.dreamer.common.R
import kotlin.math.min

class OverlapAvatarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : HookRelativeLayout(context, attrs) {

    /**
     * 表示头像的大小
     */
    private var avatarSize = 40f

    /**
     * 重叠区域的大小
     * 用于设置头像间的遮挡效果
     */
    private var overlapSize = 10f

    /**
     * 头像的边框颜色
     */
    @ColorInt
    private var borderColor = 0

    /**
     * 头像边框的宽度
     */
    private var borderWidth = 0f

    /**
     * 头像叠加显示的方式，最新被叠加的头像位于:
     * 1：靠上
     * 其他：靠下
     */
    private var overlapType = 0

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.OverlapAvatarView)
        val roundWidth = typedArray.getDimension(R.styleable.OverlapAvatarView_avatar_round_width, 0f)
        borderColor = typedArray.getColor(
            R.styleable.OverlapAvatarView_avatar_border_color, borderColor
        )
        borderWidth = typedArray.getDimension(R.styleable.OverlapAvatarView_avatar_border_width, borderWidth)
        avatarSize = typedArray.getDimension(R.styleable.OverlapAvatarView_avatar_size, avatarSize)
        overlapSize = typedArray.getDimension(R.styleable.OverlapAvatarView_avatar_overlap_size, overlapSize)
        overlapType = typedArray.getInt(R.styleable.OverlapAvatarView_avatar_overlap_type, overlapType)
        typedArray.recycle()
    }

    /**
     * Keeps at most avatarMaxNum URLs from the front of the list: five URLs with a limit of 3 show
     * the first three.
     */
    fun setAvatarList(avatarUrlList: List<String>?, avatarMaxNum: Int) {
        removeAllViews()
        if (avatarUrlList.isNullOrEmpty()) {
            return
        }
        val listSize = min(avatarUrlList.size, avatarMaxNum)
        val avatarUrlList2 = avatarUrlList.subList(0, listSize)

        setAvatarList(avatarUrlList2)
    }

    fun setAvatarList(avatarUrlList: List<String>?) {
        if (context == null) {
            return
        }
        removeAllViews()
        if (avatarUrlList.isNullOrEmpty()) {
            return
        }
        // Type 1 adds avatars in list order, so the last URL draws on top. Any other value adds
        // them from the end, so the first URL draws on top. Positions come from the index, not
        // from the add order.
        if (overlapType == 1) {
            for (index in avatarUrlList.indices) {
                addAvatarView(avatarUrlList, index)
            }
        } else {
            for (index in avatarUrlList.size - 1 downTo 0) {
                addAvatarView(avatarUrlList, index)
            }
        }
    }

    private fun addAvatarView(urls: List<String>, index: Int) {
        val avatarView = RoundImageView(context)
        // A radius of half the size makes each avatar a circle.
        avatarView.setRadius(avatarSize / 2)
        avatarView.setBorderColor(borderColor)
        avatarView.setBorderWidth(borderWidth)
        val layoutParams = RelativeLayout.LayoutParams(avatarSize.toInt(), avatarSize.toInt())
        // Each avatar starts avatarSize minus overlapSize after the previous one: size 40 and
        // overlap 10 place indexes 0, 1 and 2 at 0, 30 and 60.
        var marginLeft = (avatarSize - overlapSize) * index
        // An overlap larger than the size would give negative margins. They are clamped to 0,
        // which stacks those avatars at the start.
        if (marginLeft < 0) {
            marginLeft = 0f
        }
        layoutParams.marginStart = marginLeft.toInt()
        addView(avatarView, layoutParams)
        YWImageLoader.displayRoundImage(avatarView,
            urls[index],
            placeholderResId = R.drawable.default_avatar,
            errorResId = R.drawable.default_avatar,
            imageListener = object : OnImageListener {
                override fun onFail(msg: String) {
                    avatarView.setImageResource(R.drawable.default_avatar)
                }

                override fun onSuccess(drawable: Drawable) {

                }

            })
    }

    companion object
}
