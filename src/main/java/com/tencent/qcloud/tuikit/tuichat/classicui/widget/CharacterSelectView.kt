/*
 * Compound row that inflates the character_select layout into itself and shows one character's
 * avatar and name. The icon and name are set separately. The name setter also restyles the text to
 * mark whether this character is the one in use.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.qq.reader.common.imageloader.YWImageOptionUtil
import com.qq.reader.statistics.hook.view.HookLinearLayout
import com.tencent.qcloud.tuikit.tuichat.R
import com.ixlefen.baseutil.YWResUtil
import com.ixlefen.component.imageloader.YWImageLoader

class CharacterSelectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : HookLinearLayout(context, attrs) {
    private var characterIcon: ImageView? = null
    private var characterName: TextView? = null

    init {
        // Passing this with attachToRoot true makes this view the layout's parent, so the
        // findViewById calls below search the inflated children.
        LayoutInflater.from(context).inflate(R.layout.character_select, this, true)
        characterIcon = findViewById(R.id.character_icon)
        characterName = findViewById(R.id.character_name)
    }

    fun setCharacterIcon(icon: String) {
        // The icon string goes straight to YWImageLoader with the shared userIconConfig options.
        YWImageLoader.loadImage(characterIcon, icon, YWImageOptionUtil.getInstance().userIconConfig)
    }

    fun setCharacterName(name: String, isUse: Boolean) {
        characterName?.text = name
        // isUse picks bold primary_content text and false picks regular neutral_content text. Each
        // branch sets both color and typeface, so a later call with the other flag fully replaces
        // the earlier style.
        if (isUse) {
            characterName?.setTextColor(
                YWResUtil.getColor(context, R.color.primary_content))
            characterName?.setTypeface(Typeface.DEFAULT_BOLD)
        } else {
            characterName?.setTextColor(
                YWResUtil.getColor(context, R.color.neutral_content))
            characterName?.setTypeface(Typeface.DEFAULT)
        }
    }
}
