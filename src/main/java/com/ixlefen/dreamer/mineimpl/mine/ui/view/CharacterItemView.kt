/*
 * Binds one character record into a reused list row. bindViewHolder looks up the child views,
 * fills them through bindCharacter, sends row clicks to the character's qurl and attaches a stat
 * tag whose name depends on viewType. bindCharacter fills the count line, intro, gender-marked
 * name and avatar, then defers tag rendering with post so the tag group already has a measured
 * width. addTagViews places tags from start to end and skips any tag that no longer fits the
 * remaining width.
 */
package com.ixlefen.dreamer.mineimpl.mine.ui.view

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.FragmentActivity
import com.qq.reader.common.qurl.URLCenter
import com.qq.reader.common.stat.spider.AppStaticButtonStat
import com.qq.reader.common.utils.ColorDrawableUtils
import com.qq.reader.pageframe.BaseCommonViewBindItem
import com.qq.reader.pageframe.CommonViewHolder
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.qq.reader.statistics.hook.view.HookTextView
import com.xx.reader.api.bean.Character
import com.xx.reader.api.bean.CharacterTag
import com.ixlefen.baseutil.YWCommonUtil
import com.ixlefen.baseutil.YWNumberFormatter
import com.ixlefen.baseutil.YWResUtil
import com.ixlefen.baseutil.YWStringUtils
import com.ixlefen.component.imageloader.YWImageLoader
import com.ixlefen.dreamer.common.config.CloudConfigHandler
import com.ixlefen.dreamer.mineimpl.R
import org.json.JSONObject

class CharacterItemView(
    private val viewType: ViewType,
    private val character: Character?,
) : BaseCommonViewBindItem<Any>() {

    /**
     * These view fields are reassigned on every bindViewHolder call, so they point at the holder
     * bound last.
     */
    private var containerView: View? = null
    private var avatarView: ImageView? = null
    private var nameView: TextView? = null
    private var idTagView: TextView? = null
    private var introView: TextView? = null
    private var tagGroup: LinearLayout? = null

    /**
     * The type argument is a plain constructor parameter, not a property, so only the enum
     * constant itself is compared.
     */
    enum class ViewType(type: Int) {
        SQUARE_ITEM(0),
        MINE_ITEM(1),
        SEARCH_ITEM(2),
    }

    override fun getLayoutRes(): Int = R.layout.mine_view_holder_character_item

    override fun bindViewHolder(viewHolder: CommonViewHolder, activity: FragmentActivity): Boolean {
        containerView = viewHolder.getView(R.id.vc_character_item_container)
        avatarView = viewHolder.getView(R.id.vc_character_item_avatar) as ImageView?
        nameView = viewHolder.getView(R.id.vc_character_item_name) as TextView?
        idTagView = viewHolder.getView(R.id.vc_character_item_id_tag) as TextView?
        introView = viewHolder.getView(R.id.vc_character_item_intro) as TextView?
        tagGroup = viewHolder.getView(R.id.vc_character_tag_group) as LinearLayout?
        bindCharacter()
        viewHolder.itemView.setOnClickListener {
            openCharacterUrl(activity, this, it)
        }
        // If character is null, every value put here is null; org.json removes a key put with
        // null, so the params serialize to an empty object.
        val statParams = JSONObject().apply {
            put("character_id",character?.characterId)
            put("tag",character?.curTag)
            put("sort_type",character?.curSort)
        }
        // Only MINE_ITEM gets its own stat name; SQUARE_ITEM and SEARCH_ITEM share the recommend
        // name.
        val name = if (viewType == ViewType.MINE_ITEM)
        "my_character" else "recommend_character"
        StatisticsBinder.bind(
            viewHolder.itemView, AppStaticButtonStat(name,statParams.toString())
        )
        // A fresh 16dp rounded background is built on every bind and replaces whatever the
        // container had.
        val colorBackDrawable: GradientDrawable = ColorDrawableUtils.ShapeDrawableBuilder()
            .setCornerRadius(YWCommonUtil.dp2px(16f))
            .setSolidColor(YWResUtil.getColor(activity, R.color.neutral_surface))
            .build()
        containerView?.background = colorBackDrawable
        return true
    }

    private fun bindCharacter() {
        character?.apply {
            val countText = StringBuilder()
            // Segments are appended in order, each ending with a space. With chatUserCount 1200,
            // memoryCount 3, storyCount 0 and the switch off, the text is "入梦" plus the formatted
            // count, then " · 梦境3 ".
            if (chatUserCount > 0) {
                countText.append(
                    "入梦" + YWNumberFormatter.formatCount(chatUserCount.toLong()) + " "
                )
            }
            var isSafetySwitchOpen = CloudConfigHandler.liveData.value?.isSafetySwitchOpen()
            // A null config value counts as not open, so memory and story counts are shown unless
            // the switch is explicitly true.
            if (isSafetySwitchOpen != true) {
                if (memoryCount > 0) {
                    countText.append("· 梦境" + memoryCount + " ")
                }
                if (storyCount > 0) {
                    countText.append("· 小剧场" + storyCount + " ")
                }
            }
            // When every count is zero (or the switch hides the rest and chatUserCount is zero),
            // the line is hidden instead of shown empty.
            if (countText.isNotEmpty()) {
                idTagView?.text = countText.toString()
                idTagView?.visibility = View.VISIBLE
            } else {
                idTagView?.visibility = View.GONE
            }

        }

        introView?.apply {
            // Identity and otherSetting are joined with "。 " and the whole string goes through
            // formatText.
            val introText = StringBuilder()
                .append(character?.identity)
                .append("。 ").append(character?.otherSetting)
            text = YWStringUtils.formatText(introText.toString())
        }

        // Gender 1 maps to male and 2 to female; any other value, including a null character, gets
        // the neutral icon.
        val genderDrawable = if (character?.gender == 1) {
            R.drawable.ic_gender_male
        } else if (character?.gender == 2) {
            R.drawable.ic_gender_female
        } else {
            R.drawable.ic_gender_none
        }
        nameView?.let {
            // The icon goes in the end slot, so it follows the name in both LTR and RTL layouts.
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(it, 0, 0, genderDrawable, 0)
            it.text = character?.name
        }
        YWImageLoader.displayImageSized(
            avatarView,
            character?.avatar,
            R.drawable.skin_neutral_surface_medium,
            R.drawable.skin_neutral_surface_medium
        )
        // Tags render later via post, while the margin below is set now from whether tagList has
        // items, not from how many tags fit.
        renderTags(character?.tagList)
        if(nameView != null){
            val params = nameView?.layoutParams as? ViewGroup.MarginLayoutParams
            if(params!=null){
                // This is true only for a non-null, non-empty list; then the name sits flush at
                // the top, otherwise it gets an 8dp top margin.
                if(character?.tagList?.isNullOrEmpty() == false){
                    params.topMargin=0
                }else{
                    params.topMargin= YWCommonUtil.dp2px(8f)
                }
            }
            nameView?.layoutParams = params
        }
    }

    private fun openCharacterUrl(
        activity: FragmentActivity,
        characterItem: CharacterItemView,
        view: View?
    ) {
        // The character comes from the passed item, which is this same instance.
        URLCenter.excuteURL(activity, characterItem.character?.qurl)
        EventTrackAgent.trackView(view)
    }

    private fun createTagView(context: Context?, text: String?): TextView {
        return HookTextView(context).apply {
            this.text = text
            // Text size is set before addTagViews calls measureText, so the measured width matches
            // the drawn text.
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            setTextColor(YWResUtil.getColor(context,R.color.neutral_content_medium_p48))
            setTypeface(Typeface.DEFAULT_BOLD)
            setBackgroundResource(R.drawable.shape_round_solid_r12_neutral_surface_medium)
            val vertical = YWCommonUtil.dp2px(4f)
            val horizontal=  YWCommonUtil.dp2px(8f)
            setPadding(horizontal,vertical,horizontal,vertical)
        }
    }

    private fun renderTags(tagList: List<CharacterTag>?) {
        // Posting waits until the group is laid out; before layout its width is 0 and every tag
        // would be skipped.
        tagGroup?.post {
            addTagViews(tagList)
        }
    }

    private fun addTagViews(tagList: List<CharacterTag>?) {
        // On an empty list the group is hidden, but tag views from an earlier bind are not
        // removed.
        if (tagList.isNullOrEmpty()) {
            tagGroup?.visibility = View.GONE
            return
        }
        // Rows are reused, so tags from the previous bind are cleared before adding new ones.
        tagGroup?.removeAllViews()
        tagGroup?.visibility = View.VISIBLE
        // A missing group gives 0, so no tag fits.
        var availableWidth = tagGroup?.width ?: 0
        tagList.forEach { tag ->
            val tagView = createTagView(tagGroup?.context,tag.tagName)
            val margin = YWCommonUtil.dp2px(8f)
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val textWidth = tagView.paint.measureText(tag.tagName).toInt()
            // Each tag costs text width plus padding plus the end margin. With 300px available,
            // tags of 120, 200 and 90 px leave 180, skip the 200 one, then fit the 90 one, leaving
            // 90.
            val width = textWidth + tagView.paddingStart + tagView.paddingEnd + margin
            // Skip tags that do not fit into the remaining width
            if (width > availableWidth) {
                // This only skips the current tag; shorter tags after it can still be added.
                return@forEach
            }
            params.marginEnd = margin
            tagGroup?.addView(tagView, params)
            availableWidth -= width
        }
    }
}
