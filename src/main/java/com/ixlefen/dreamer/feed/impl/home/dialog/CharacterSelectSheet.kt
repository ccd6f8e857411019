/*
 * Shows a bottom sheet listing the characters given to newInstance. The list travels through the
 * fragment arguments as a serialized ArrayList and is read back in onViewCreated. Each entry is
 * turned into a row by buildCharacterItemView and stacked in the container. Tapping a row opens
 * the character's qurl through URLCenter and records a view event.
 */
package com.ixlefen.dreamer.feed.impl.home.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.qq.reader.common.qurl.URLCenter
import com.qq.reader.statistics.EventTrackAgent
import com.ixlefen.baseutil.YWCommonUtil
import com.ixlefen.component.imageloader.YWImageLoader
import com.ixlefen.dreamer.common.ui.dialog.AbstractBottomSheet
import com.ixlefen.dreamer.feed.R
import com.ixlefen.dreamer.feed.impl.data.FeedCharacter

/**
 * 相关梦中人列表
 */
class CharacterSelectSheet : AbstractBottomSheet() {


    companion object {
        const val TAG = "CharacterSelectSheet"

        private const val BUNDLE_KEY_CHARACTER_LIST = "bundle_key_character_list"

        /**
         * Stores the list in the arguments Bundle rather than a field, so it can be read again
         * when the fragment is recreated from saved state; the list is put in as an ArrayList so
         * it can go in as a Serializable.
         */
        fun newInstance(characterList: List<FeedCharacter>): CharacterSelectSheet {
            val sheet = CharacterSelectSheet()
            val bundle = Bundle()
            bundle.putSerializable(BUNDLE_KEY_CHARACTER_LIST, characterList as ArrayList<FeedCharacter>)
            sheet.arguments = bundle
            return sheet
        }
    }

    override fun createView(parentView: FrameLayout): View? {
        return View.inflate(context, R.layout.feed_fragment_character_select, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing argument, or one of another type, yields null; the container is then only
        // cleared and the sheet shows no rows.
        val characterList =
            arguments?.getSerializable(BUNDLE_KEY_CHARACTER_LIST) as? ArrayList<FeedCharacter>
        headIconClickDismiss()
        headTitle?.text = "相关梦中人"
        headGravity(Gravity.CENTER)
        headDividerVisible(false)

        view.findViewById<LinearLayout>(R.id.character_select_container).apply {
            // Clears any rows left from an earlier onViewCreated on the same container before the
            // new ones are added.
            removeAllViews()
            characterList?.forEachIndexed { index, character ->
                val itemView = buildCharacterItemView(character)
                val lp = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // Only rows after the first get the 12dp top gap, so three characters produce two
                // gaps and no space above the first row.
                if (index != 0) {
                    lp.topMargin = YWCommonUtil.dp2px(12.0f)
                }
                addView(itemView, lp)
            }
        }
    }

    private fun buildCharacterItemView(character: FeedCharacter): View {
        val itemView = View.inflate(this.context, R.layout.feed_view_holder_character, null)
        val ivAvatar = itemView.findViewById<ImageView>(R.id.character_avatar)
        val tvName = itemView.findViewById<TextView>(R.id.character_name)
        val tvContent = itemView.findViewById<TextView>(R.id.character_desc)

        YWImageLoader.displayImageSized(ivAvatar, character.avatar)
        tvName.text = character.name
        // A null identity or otherSetting becomes an empty string, so the separator is always
        // shown; for example, identity "学生" with no setting gives "学生。".
        tvContent.text = "${character.identity.orEmpty()}。${character.otherSetting.orEmpty()}"
        // Puts the gender icon on the end side of the name (arguments are start, top, end,
        // bottom). Gender 1 maps to the male icon, 2 to the female icon, and any other value,
        // including null, to the neutral icon.
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
            tvName,
            0,
            0,
            when (character.gender) {
                1 -> R.drawable.ic_gender_male
                2 -> R.drawable.ic_gender_female
                else -> R.drawable.ic_gender_none
            },
            0
        )

        itemView.setOnClickListener {
            URLCenter.excuteURL(activity, character.qurl)
            EventTrackAgent.trackView(it)
        }
        return itemView
    }
}
