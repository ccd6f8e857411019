/*
 * Binds one search result character into a row: avatar, highlighted name, intro and owner line, a
 * counts line, a self-created badge, a gender icon and a row of highlighted tags. The adapter
 * calls bind once per position. bind fills views that were looked up once and reused, then leaves
 * tag layout to bindTags until the tag group has a measured width. Each row is also bound to a
 * statistics event whose JSON carries the character id and the keyword from keywordWrapper. Text
 * highlighting instead uses the character's own highLight value.
 */
package com.xx.reader.virtualcharacter.ui.search

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.qq.reader.common.stat.spider.AppStaticButtonStat
import com.qq.reader.statistics.StatisticsBinder
import com.qq.reader.statistics.hook.view.HookTextView
import com.xx.reader.api.bean.CharacterTag
import com.xx.reader.virtualcharacter.R
import com.xx.reader.virtualcharacter.ui.data.SearchCharacter
import com.ixlefen.baseutil.YWCommonUtil
import com.ixlefen.baseutil.YWResUtil
import com.ixlefen.baseutil.YWStringUtils
import com.ixlefen.baseutil.toPx
import com.ixlefen.component.imageloader.YWImageLoader
import org.json.JSONException
import org.json.JSONObject

internal class SearchResultViewHolder(    private val parent: ViewGroup,     private val keywordWrapper: KeywordWrapper?) : RecyclerView.ViewHolder(
    View.inflate(
        parent.context, R.layout.vc_view_holder_character_item, null
    )
) {

    private val container: View? =
        itemView.findViewById<View??>(R.id.vc_character_item_container)
    private val avatar: ImageView? = itemView.findViewById<ImageView??>(R.id.vc_character_item_avatar)
    private val nameView: TextView? = itemView.findViewById<TextView??>(R.id.vc_character_item_name)
    private val introView: TextView? =
        itemView.findViewById<TextView??>(R.id.vc_character_item_intro)
    private val dreamerView: TextView? =
        itemView.findViewById<TextView??>(R.id.vc_character_item_dreamer)
    private val idTagView: TextView? =
        itemView.findViewById<TextView??>(R.id.vc_character_item_id_tag)
    private val createBySelfView: TextView? =
        itemView.findViewById<TextView??>(R.id.vc_create_by_self_tv)
    private val tagGroup: LinearLayout? =
        itemView.findViewById<LinearLayout??>(R.id.vc_character_tag_group)

    init {
        // The layout is inflated without a parent, so it has no RecyclerView params; these give it
        // full width and content height.
        val itemParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        itemView.setLayoutParams(itemParams)
    }

    private fun createTagView(ctx: Context, text: String?, keyword: String?): TextView {
        val textView = HookTextView(ctx)
        // Colours matches of keyword inside the tag name. setTextSize(float) takes its value in
        // sp.
        textView.text = SearchUtils.highlight(itemView.getContext(), text, keyword)
        textView.setTextSize(12f)
        textView.setTextColor(YWResUtil.getColor(ctx, R.color.neutral_content_medium_p48))
        textView.typeface = Typeface.DEFAULT_BOLD
        textView.setBackgroundResource(R.drawable.shape_round_solid_r12_neutral_surface_medium)
        val verticalPadding: Int = YWCommonUtil.dp2px(4f)
        val horizontalPadding: Int = YWCommonUtil.dp2px(8f)
        textView.setPadding(
            horizontalPadding,
            verticalPadding,
            horizontalPadding,
            verticalPadding
        )
        return textView
    }

    private fun bindTags(tags: MutableList<CharacterTag>?, keyword: String?) {
        if (tagGroup == null) {
            return
        }
        // The group is made visible before the post because a GONE group would be measured as 0
        // wide.
        if (!tags.isNullOrEmpty()) {
            tagGroup.visibility = View.VISIBLE
        }
        // Posting waits until the group has been laid out, so width holds its real value.
        tagGroup.post(Runnable {
            // Null or empty tags hide the group only here, inside the posted block.
            if (tags == null || tags.isEmpty()) {
                tagGroup.visibility = View.GONE
                return@Runnable
            }
            // Clears tags left from the previous character when the holder is recycled.
            tagGroup.removeAllViews()
            tagGroup.visibility = View.VISIBLE
            var remainW: Int = tagGroup.width
            for (tag in tags) {
                val context = tagGroup.getContext()
                val tagView = createTagView(context, tag.tagName, keyword)
                val margin: Int = YWCommonUtil.dp2px(8f)
                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // The width is the name measured with the tag's own paint (12sp bold from
                // createTagView), plus both paddings and the 8dp end margin. Tags that don't fit
                // are skipped rather than wrapped, and later shorter tags can still fit. With
                // 300px free and widths 120, 200 and 90, the first and third are added and 90px
                // remain.
                val w: Int = tagView.paint.measureText(tag.tagName).toInt() + tagView.paddingStart + tagView.paddingEnd + margin
                if (w > remainW) {
                    continue
                }
                params.setMarginEnd(margin)
                tagGroup.addView(tagView, params)
                remainW -= w
            }
        })
    }

    fun bind(character: SearchCharacter?, contained: Boolean) {
        // A null slot keeps its position in the list, but its row is hidden.
        if (character == null) {
            itemView.visibility = View.GONE
            return
        }

        itemView.visibility = View.VISIBLE
        val context = parent.context

        // The avatar gets a fixed 72.toPx() square on each bind, replacing the params the layout
        // gave it.
        avatar?.setLayoutParams(
            ConstraintLayout.LayoutParams(
                72.toPx(),
                72.toPx()
            )
        )
        // 设置头像
        YWImageLoader.displayImageSized(
            avatar,
            character.avatar
        )
        // 设置角色名
        nameView?.setText(
            SearchUtils.highlight(
                context,
                character.name,
                character.highLight
            )
        )
        // 设置简介
        val raw: String = character.identity.orEmpty() + "。 " + character.otherSetting.orEmpty()
        // Identity and otherSetting are joined with a separator, and a null part becomes empty,
        // before the text is formatted and highlighted.
        val desc: String? = YWStringUtils.formatString(raw)
        introView?.text = SearchUtils.highlight(
            context, desc, character.highLight
        )

        // 入梦数、梦境数、小剧场数，有值则展示，全为0则隐藏
        val descBuilder = StringBuilder()
        // Example: chatUserCount 5, memoryCount 0 and storyCount 2 give "入梦5 · 小剧场2 " with a
        // trailing space.
        if (character.chatUserCount > 0) {
            descBuilder.append("入梦" + character.chatUserCount + " ")
        }

        if (character.memoryCount > 0) {
            descBuilder.append("· 梦境" + character.memoryCount + " ")
        }

        if (character.storyCount > 0) {
            descBuilder.append("· 小剧场" + character.storyCount + " ")
        }

        if (descBuilder.isEmpty()) {
            idTagView?.visibility = View.GONE
        } else {
            idTagView?.visibility = View.VISIBLE
            idTagView?.text = descBuilder.toString()
        }
        createBySelfView?.visibility =
            if (character.createBySelf) View.VISIBLE else View.GONE

        dreamerView?.visibility = View.VISIBLE
        // The owner name is prefixed and highlighted with the same highLight value as the name and
        // intro.
        dreamerView?.text = SearchUtils.highlight(
            context, "筑梦师@" + character.owner?.userName,
            character.highLight
        )

        bindTags(character.tagList, character.highLight)

        // 设置性别
        val er: Int = when (character.gender) {
            1 -> R.drawable.ic_gender_male
            2 -> R.drawable.ic_gender_female
            else -> R.drawable.ic_gender_none
        }
        // The gender icon is placed at the end of the name text.
        nameView?.setCompoundDrawablesWithIntrinsicBounds(0, 0, er, 0)
        // 设置容器样式
        container?.setAlpha(if (contained) 0.6f else 1f)

        // Rebound on every bind so the statistics tag matches the character now in this row.
        StatisticsBinder.bind(itemView, AppStaticButtonStat("character", buildStatParams(character.characterId)))
    }

    // 统计参数：角色id与搜索关键词
    fun buildStatParams(characterId: String?): String {
        // Putting a null value drops the key, so a missing keyword is left out of the JSON. A
        // JSONException is swallowed, and the keys already set are still returned.
        val jsonObject = JSONObject()
        try {
            jsonObject.put("character_id", characterId)
            jsonObject.put("keyword", keywordWrapper?.keyword)
        } catch (e: JSONException) {
        }

        return jsonObject.toString()
    }
}
