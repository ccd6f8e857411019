/*
 * Draws one style tile. It loads the style image with a default drawable and switches between a
 * checked and a normal look, depending on whether the tile's position equals the selected index.
 * Both looks set the background, text size and typeface, so a recycled tile never keeps the
 * previous row's look.
 */
package com.xx.reader.virtualcharacter.ui.create.adapter

import android.graphics.Typeface
import android.util.TypedValue
import androidx.recyclerview.widget.RecyclerView
import com.xx.reader.virtualcharacter.R
import com.xx.reader.virtualcharacter.databinding.VcItemImageStyleBinding
import com.xx.reader.virtualcharacter.ui.create.model.bean.ImageStyle
import com.ixlefen.component.imageloader.YWImageLoader

class ImageStyleViewHolder(
    private val binding: VcItemImageStyleBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(
        style: ImageStyle?,
        position: Int,
        selectedIndex: Int
    ) {
        YWImageLoader.displayImageSized(
            binding.styleImageIv,
            style?.styleImageUrl,
            R.drawable.vc_image_style_default
        )
        // With selectedIndex at -1, no position matches and every tile takes the normal look: a
        // 12dp regular label instead of a 14dp bold one.
        if (position == selectedIndex) {
            binding.styleBgView.setBackgroundResource(R.drawable.vc_radio_button_checked)
            binding.styleNameTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            binding.styleNameTv.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        } else {
            binding.styleBgView.setBackgroundResource(R.drawable.vc_radio_button_normal)
            binding.styleNameTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            binding.styleNameTv.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }
        // A null style leaves the label empty.
        binding.styleNameTv.text = style?.styleName
    }
}
