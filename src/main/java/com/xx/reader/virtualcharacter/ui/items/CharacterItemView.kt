/*
 * Binds one Character to a list row. bindViewHolder looks up the row's child views, calls bindData
 * to fill the name, gender icon, avatar, intro, a stats line and the tag row, then sets up the
 * click handling, the click stat and the rounded background. Tags are added in a post to the tag
 * group so that its measured width is known; a tag is added only if it fits in the width still
 * left. A click opens the character's qurl, and the bound stat carries the character id, current
 * tag and sort, under an item id chosen by view type.
 */
package com.xx.reader.virtualcharacter.ui.items

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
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
import com.xx.reader.virtualcharacter.R
import com.xx.reader.virtualcharacter.VCLocalConfig
import com.ixlefen.baseutil.YWCommonUtil
import com.ixlefen.baseutil.YWNumberFormatter
import com.ixlefen.baseutil.YWResUtil
import com.ixlefen.baseutil.YWStringUtils
import com.ixlefen.component.imageloader.YWImageLoader
import com.ixlefen.dreamer.common.config.CloudConfigHandler
import org.json.JSONObject

class CharacterItemView(
    private val viewtype: ViewType,
    private val character: Character?,
) : BaseCommonViewBindItem<Any>() {

    /**
     * These fields stay null until bindViewHolder looks them up from the holder, and they are
     * replaced on every bind.
     */
    private var containerView: View? = null
    private var avatarView: ImageView? = null
    private var nameView: TextView? = null
    private var idTagView: TextView? = null
    private var introView: TextView? = null
    private var tagGroup: LinearLayout? = null
    /**
     * Only its length is used: bindData drops that many leading characters from any non-empty qurl
     * before storing it in VCLocalConfig.
     */
    private val qurlPrefix = "ywdreamer://webpage/fullscreen/"

    override fun getLayoutRes(): Int {
        return R.layout.vc_view_holder_character_item
    }

    override fun bindViewHolder(
        holder: CommonViewHolder,
        activity: FragmentActivity,
    ): Boolean {
        // All lookups must finish before bindData runs, because bindData writes only through these
        // fields.
        containerView = holder.getView(R.id.vc_character_item_container)
        avatarView = holder.getView(R.id.vc_character_item_avatar) as ImageView?
        nameView = holder.getView(R.id.vc_character_item_name) as TextView?

        idTagView = holder.getView(R.id.vc_character_item_id_tag) as TextView?
        introView = holder.getView(R.id.vc_character_item_intro) as TextView?
        tagGroup = holder.getView(R.id.vc_character_tag_group) as LinearLayout?
        bindData()

        // The item itself is passed in, so the click opens the qurl of the character this item was
        // built with.
        holder.itemView.setOnClickListener {
            onItemClick(activity, this, it)
        }
        val json = JSONObject()
        json.put("character_id", character?.characterId)
        json.put("tag", character?.curTag)
        json.put("sort_type", character?.curSort)
        // MINE_ITEM reports as my_character; SQUARE_ITEM and SEARCH_ITEM both report as
        // recommend_character.
        val itemId = when (viewtype) {
            ViewType.MINE_ITEM -> "my_character"
            else -> "recommend_character"
        }
        StatisticsBinder.bind(
            holder.itemView, AppStaticButtonStat(itemId, json.toString())
        )
        // Rounded 16dp card background in the surface color, built again on every bind.
        val drawable = ColorDrawableUtils.ShapeDrawableBuilder()
            .setCornerRadius(YWCommonUtil.dp2px(16f))
            .setSolidColor(YWResUtil.getColor(activity, R.color.neutral_surface))
            .build()
        containerView?.background = drawable
        return true
    }

    private fun bindData() {
        if (character != null) {
            val sb = StringBuilder()
            // A null config value counts as safety switch closed, so the memory and story counts
            // can still show.
            val liveData = CloudConfigHandler.liveData.value
            // A count of zero or less adds nothing to the stats line.
            if (character.chatUserCount > 0) {
                sb.append(
                    "入梦${
                        YWNumberFormatter.formatCount(character.chatUserCount.toLong())
                    } "
                )
            }
            // With the safety switch open, only the chat-user count can appear.
            if (liveData?.isSafetySwitchOpen() != true) {
                if (character.memoryCount > 0) {
                    sb.append("· 梦境${character.memoryCount} ")
                }
                if (character.storyCount > 0) {
                    sb.append("· 小剧场${character.storyCount} ")
                }
            }
            // Empty text means no count passed its check, so the line is hidden rather than left
            // as a blank gap.
            if (sb.isEmpty()) {
                idTagView?.visibility = View.GONE
            } else {
                idTagView?.visibility = View.VISIBLE
                idTagView?.text = sb.toString()
            }

        }
        // Identity and otherSetting are joined with a separator, and null parts become empty, so a
        // character with neither still shows the separator.
        introView?.text = if (character == null) "" else
            YWStringUtils.toDisplayText("${character.identity.orEmpty()}。 ${character.otherSetting.orEmpty()}")
        // Gender 1 and 2 get their own icons; any other value, or a null character, gets the
        // neutral icon.
        val genderIcon = when (character?.gender) {
            1 -> R.drawable.ic_gender_male
            2 -> R.drawable.ic_gender_female
            else -> R.drawable.ic_gender_none
        }
        // The icon goes in the relative end slot, so it follows the name in either layout
        // direction.
        nameView?.let {
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(it, 0, 0, genderIcon, 0)
        }
        nameView?.text = character?.name
        YWImageLoader.loadImage(
            avatarView,
            character?.avatar,
            R.drawable.skin_neutral_surface_medium,
            R.drawable.skin_neutral_surface_medium
        )
        // Called even for a null character or an empty list; addTagViews then hides the group.
        renderTags(character?.tagList)
        nameView?.let {
            val layoutParam = it.layoutParams as? ViewGroup.MarginLayoutParams
            // With no tags the name gets an 8dp top margin; with tags the margin is 0.
            layoutParam?.topMargin =
                if (character?.tagList.isNullOrEmpty()) YWCommonUtil.dp2px(8f) else 0
            it.layoutParams = layoutParam
        }
        val qurl = character?.qurl
        // TextUtils.isEmpty also covers null, so the non-null assertion below only runs on a
        // non-empty string.
        if (!TextUtils.isEmpty(qurl)) {
            VCLocalConfig.setCharacterUrl(qurl!!.substring(qurlPrefix.length))
        }
    }

    private fun onItemClick(
        activity: FragmentActivity,
        characterItemView: CharacterItemView,
        it: View?,
    ) {
        URLCenter.excuteURL(activity, characterItemView.character?.qurl)
        EventTrackAgent.trackView(it)
    }


    /**
     * addTagViews reads this view's paint and paddings to predict its width before adding it.
     */
    private fun createTagView(context: Context, tagName: String?): TextView {
        return HookTextView(context).apply {
            text = tagName
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            setTextColor(YWResUtil.getColor(context, R.color.neutral_content_medium_p48))
            typeface = Typeface.DEFAULT_BOLD
            setBackgroundResource(R.drawable.shape_round_solid_r12_neutral_surface_medium)
            val paddingVertical = YWCommonUtil.dp2px(4f)
            val paddingHorizontal = YWCommonUtil.dp2px(8f)
            setPadding(
                paddingHorizontal,
                paddingVertical,
                paddingHorizontal,
                paddingVertical
            )
        }
    }

    // 渲染标签
    private fun renderTags(list: List<CharacterTag>?) {
        // Only the show happens here; for an empty list the hide happens inside the posted call.
        if (!list.isNullOrEmpty()) {
            tagGroup?.visibility = View.VISIBLE
        }
        // Posting waits for layout, so tagGroup.width is measured; read before the first layout it
        // would be 0 and every tag would be skipped.
        tagGroup?.post {
            addTagViews(list, this)
        }
    }

    private fun addTagViews(
        list: List<CharacterTag>?,
        characterItemView: CharacterItemView,
    ) {
        if (list.isNullOrEmpty()) {
            characterItemView.tagGroup?.visibility = View.GONE
            return
        }
        // Rows are rebound, so tags from an earlier bind must be removed or they would pile up.
        characterItemView.tagGroup?.removeAllViews()
        characterItemView.tagGroup?.visibility = View.VISIBLE
        var availableWidth = characterItemView.tagGroup?.width ?: 0
        for (tag in list) {
            val tagView =
                characterItemView.createTagView(characterItemView.tagGroup!!.context, tag.tagName)
            val marginEnd = YWCommonUtil.dp2px(8f)
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            params.marginEnd = marginEnd
            // Width is text width plus start and end padding plus the 8dp margin. Example at
            // density 2: 40px of text + 16 + 16 + 16 = 88px; with 100px available the tag is added
            // and 12px remain.
            val tagWidth =
                tagView.paint.measureText(tag.tagName).toInt() + tagView.paddingStart + tagView.paddingEnd + marginEnd
            // continue rather than break, so a shorter tag later in the list can still use the
            // space left.
            if (tagWidth > availableWidth) {
                // 标签放不下了，跳过
                continue
            }
            availableWidth -= tagWidth
            characterItemView.tagGroup?.addView(tagView, params)
        }
    }

    /**
     * bindViewHolder treats only MINE_ITEM differently; the other two share the recommend stat id.
     */
    enum class ViewType(type: Int) {
        SQUARE_ITEM(0),
        MINE_ITEM(1),
        SEARCH_ITEM(2),
    }
}
