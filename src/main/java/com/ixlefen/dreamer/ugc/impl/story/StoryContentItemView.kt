/*
 * A story card view that inflates its layout and exposes setters for the author, creation time,
 * prologue, title with a status badge, an attached character card and a "used" count. Each setter
 * is independent and shows or hides its own section, so a caller binding a reused view should call
 * every setter to clear old state. Child views are looked up lazily on first access. Character
 * tags are laid out in a posted task, after the tag container has a measured width, and only as
 * many tags as fit the width are added.
 */
package com.ixlefen.dreamer.ugc.impl.story

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.qq.reader.common.qurl.URLCenter
import com.qq.reader.statistics.EventTrackAgent
import com.ixlefen.baseutil.YWNumberFormatter
import com.qq.reader.statistics.hook.view.HookLinearLayout
import com.qq.reader.statistics.hook.view.HookTextView
import com.ixlefen.baseutil.YWCommonUtil
import com.ixlefen.baseutil.YWResUtil
import com.ixlefen.component.imageloader.YWImageLoader
import com.ixlefen.dreamer.common.ui.widget.RoundBackgroundSpan
import com.ixlefen.dreamer.common.ui.widget.RoundImageView
import com.ixlefen.dreamer.ugc.api.data.CharacterInfo
import com.ixlefen.dreamer.ugc.api.data.CharacterTag
import com.ixlefen.dreamer.ugc.impl.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class StoryContentItemView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    HookLinearLayout(context, attrs, defStyleAttr) {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Inflating here attaches the layout's children to this view; the lazy lookups below find
     * their views only after this has run.
     */
    init {
        inflate(context, R.layout.ugc_view_holder_story_content, this)
    }

    /**
     * Each lookup runs once, on first access, and the result is cached for the life of the view.
     */
    val avatarView: RoundImageView by lazy { findViewById<RoundImageView>(R.id.vc_story_avatar) }
    val authorView: TextView by lazy { findViewById<TextView>(R.id.vc_story_author_name) }
    val timeInfoView: TextView by lazy { findViewById<TextView>(R.id.vc_story_time_info) }

    val contentView: TextView by lazy { findViewById<TextView>(R.id.vc_story_content) }

    val prologueContainer: RelativeLayout by lazy { findViewById<RelativeLayout>(R.id.vc_story_prologue_container) }
    val prologueView: TextView by lazy { findViewById<TextView>(R.id.vc_story_prologue) }

    val titleView: TextView by lazy { findViewById<TextView>(R.id.vc_story_title) }

    val characterContainer: LinearLayout by lazy { findViewById<LinearLayout>(R.id.vc_story_character_container) }
    val characterAvatar: RoundImageView by lazy { findViewById<RoundImageView>(R.id.vc_story_character_avatar) }
    val characterName: TextView by lazy { findViewById<TextView>(R.id.vc_story_character_name) }
    val characterGender: ImageView by lazy { findViewById<ImageView>(R.id.vc_story_character_gender) }
    val tagContainer: LinearLayout by lazy { findViewById<LinearLayout>(R.id.vc_story_character_tag_container) }
    val characterDescription: TextView by lazy { findViewById<TextView>(R.id.vc_story_character_description) }

    val usedCountView: TextView by lazy { findViewById<TextView>(R.id.vc_story_used_count) }
    val usedCountContainer: LinearLayout by lazy { findViewById<LinearLayout>(R.id.vc_story_used_count_container) }

    fun setAuthor(name: String, url: String) {
        authorView.text = name
        YWImageLoader.displayImageSized(avatarView, url)
    }

    /**
     * The time is an epoch value in milliseconds held in a string; toLong throws
     * NumberFormatException if it is not numeric. Both years are formatted in the default time
     * zone and compared as text, so a timestamp from this year shows as e.g. "03-14 09:05", and
     * one from an earlier year as "2021-03-14 09:05".
     */
    fun setCreateTime(time: String) {
        val longtimestamp = time.toLong()
        val date = Date(longtimestamp)
        val isSameYear = SimpleDateFormat("yyyy", Locale.getDefault()).format(
            System.currentTimeMillis()
        ) == SimpleDateFormat("yyyy", Locale.getDefault()).format(longtimestamp)
        val formatStr = if (isSameYear) "MM-dd HH:mm" else "yyyy-MM-dd HH:mm"
        val createTime = SimpleDateFormat(formatStr, Locale.getDefault()).format(date)
        timeInfoView.text = createTime
    }

    fun setPrologue(pro: String?) {
        // Null and "" both hide the whole container, not just the text.
        if (TextUtils.isEmpty(pro)) {
            prologueContainer.visibility = GONE
        } else {
            prologueContainer.visibility = VISIBLE
            prologueView.text = pro
        }
    }

    fun setContent(content: String) {
        contentView.text = content
    }

    /**
     * The badge is appended after the title and styled only over the range [title.length,
     * sb.length). For example, title "Abc" plus a three-character badge gets its spans on 3..6.
     * inReview wins over state; state 1 adds a visibility badge, where visible == 1 picks the
     * first label and any other value the second; any other state leaves the title plain.
     */
    fun setTitle(title: String, inReview: Boolean, state: Int, visible: Int) {
        val sb = SpannableStringBuilder(title)
        if (inReview) {
            sb.append("审核中")
            val textColor = YWResUtil.getColor(context, R.color.neutral_content_medium_p48)
            val bgColor = YWResUtil.getColor(context, R.color.neutral_surface_medium)
            val span  =RoundBackgroundSpan(bgColor,YWCommonUtil.dp2px(4f))
            span.setTextColor(textColor)
            span.setExtraPadding(YWCommonUtil.dp2px(2f))
            span.setVerticalPadding(YWCommonUtil.dp2px(2f))
            span.setHorizontalPadding(YWCommonUtil.dp2px(4f))
            sb.setSpan(
                span,title.length, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Shrinks only the badge to 60% of the title's text size.
            sb.setSpan(
                RelativeSizeSpan(0.6f), title.length, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } else if (state == 1) {
            sb.append(if (visible == 1) "公开" else "私密")
            val textColor = YWResUtil.getColor(context, R.color.neutral_content_medium)
            val bgColor = YWResUtil.getColor(context, R.color.neutral_surface_medium)
            val span  =RoundBackgroundSpan(bgColor,YWCommonUtil.dp2px(4f))
            span.setTextColor(textColor)
            // The visibility badge gets 4dp extra padding, against 2dp for the review badge.
            span.setExtraPadding(YWCommonUtil.dp2px(4f))
            span.setVerticalPadding(YWCommonUtil.dp2px(2f))
            span.setHorizontalPadding(YWCommonUtil.dp2px(4f))
            sb.setSpan(
                span,title.length, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            sb.setSpan(
                RelativeSizeSpan(0.6f), title.length, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        titleView.text = sb
    }

    fun setCharacterInfo(activity: FragmentActivity, cardId: Int, character: CharacterInfo?) {
        // A cardId of 0 hides the card even when character data is present.
        if (character == null || cardId == 0) {
            characterContainer.visibility = GONE
        } else {
            characterContainer.visibility = VISIBLE
            // Re-binding replaces the earlier listener, so a click always opens the most recently
            // bound character.
            characterContainer.setOnClickListener {
                openCharacter(activity, character, it)
            }
            YWImageLoader.displayImageSized(characterAvatar, character.avatar)
            characterName.text = character.characterName
            // Gender 1 and 2 get their own icons; every other value falls back to the neutral
            // icon.
            val genderRes = if (character.gender == 1) {
                R.drawable.ic_gender_male
            } else if (character.gender == 2) {
                R.drawable.ic_gender_female
            } else {
                R.drawable.ic_gender_none
            }
            characterGender.setBackgroundResource(genderRes)
            bindTags(character.tagList)
            // Without a tag row the description may use three lines instead of two, keeping the
            // card's height about the same.
            if (character.tagList.isNullOrEmpty()) {
                characterDescription.maxLines = 3
            } else {
                characterDescription.maxLines = 2
            }
            // Null identity or otherSetting becomes "", so the separator is still shown when
            // either part is missing.
            characterDescription.text = "${character.identity.orEmpty()}。 ${character.otherSetting.orEmpty()}"
        }
    }

    fun setUsedCount(used: Int) {
        // Zero and negative counts hide the section entirely.
        if (used > 0) {
            usedCountContainer.visibility = VISIBLE
            usedCountView.text = "${YWNumberFormatter.formatCount(used.toLong())}人聊过"
            usedCountView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        } else {
            usedCountContainer.visibility = GONE
        }
    }

    private fun openCharacter(activity: FragmentActivity, character: CharacterInfo, view: View) {
        // Opens the character's qurl first, then records the click for tracking.
        URLCenter.excuteURL(activity, character.qurl)
        EventTrackAgent.onViewClicked(view)
    }

    private fun bindTags(list: List<CharacterTag>?) {
        // Before the first layout pass a view reports width 0. Posting defers the fill until the
        // container has been measured, so the width check in populateTags sees real space.
        tagContainer.post {
            populateTags(list, this)
        }
    }

    // Adds only the tags that still fit into the remaining container width.
    private fun populateTags(list: List<CharacterTag>?, view: StoryContentItemView) {
        if (list.isNullOrEmpty()) {
            view.tagContainer.visibility = GONE
            return
        }
        view.tagContainer.visibility = VISIBLE
        // Clears tags from an earlier bind so a reused view does not stack old and new tags.
        view.tagContainer.removeAllViews()
        // Fitting is greedy and skips rather than stops. With width 300 and tags needing 120, 200
        // and 90, the first fits (180 left), the second is skipped, and the third still fits (90
        // left).
        var left = view.tagContainer.width
        for (info in list) {
            val tag =
                view.createTagView(view.tagContainer.context, info.tagName.orEmpty())

            val margin = YWCommonUtil.dp2px(8f)
            val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

            // The paint already carries the 12dp bold style from createTagView, so the measured
            // width matches what is drawn. The padding and the 8dp end margin are counted, so each
            // tag's full footprint is taken from left.
            val w = (tag.paint.measureText(info.tagName)).toInt() + tag.paddingStart + tag.paddingEnd + margin
            if (w > left) {
                continue
            }
            left -= w
            lp.marginEnd = margin
            view.tagContainer.addView(tag, lp)
        }
    }

    /**
     * The 6dp horizontal padding set here feeds the width estimate in populateTags; changing it
     * changes how many tags fit.
     */
    private fun createTagView(context: Context, text: String): TextView {
        return HookTextView(context).apply {
            setText(text)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            setTextColor(YWResUtil.getColor(context, R.color.neutral_content_medium))
            typeface = Typeface.DEFAULT_BOLD
            setBackgroundResource(R.drawable.shape_round_solid_r12_neutral_surface)
            val pd = YWCommonUtil.dp2px(4f)
            val pdx = YWCommonUtil.dp2px(6f)
            setPadding(pdx, pd, pdx, pd)
        }
    }
}
