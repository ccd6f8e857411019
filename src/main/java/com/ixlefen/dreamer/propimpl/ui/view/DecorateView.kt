/*
 * Binds one decoration item (its image, a kind label, a name and a price) into an inflated layout.
 * setType switches between a background-image display and a bubble display that takes a custom
 * text colour. Name and price have their own setters, and callers may use all three in any order.
 */
package com.ixlefen.dreamer.propimpl.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.qq.reader.statistics.hook.view.HookLinearLayout
import com.ixlefen.dreamer.common.ui.widget.QRImageView
import com.ixlefen.dreamer.propimpl.R

class DecorateView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : HookLinearLayout(context, attributeSet) {

    private var bubbleImage: ImageView? = null
    private var bgImage: QRImageView? = null
    private var typeText: TextView? = null
    private var nameText: TextView? = null
    private var priceText: TextView? = null
    private var bubbleText: TextView? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.vc_decorate, this, true)
        bubbleImage = findViewById(R.id.iv_bubble)
        bgImage = findViewById(R.id.iv_bg)
        typeText = findViewById(R.id.tv_decorate_type)
        nameText = findViewById(R.id.tv_decorate_name)
        priceText = findViewById(R.id.tv_decorate_price)
        bubbleText = findViewById(R.id.tv_bubble)
    }

    /**
     * This comes after init, and Kotlin runs initializers in declaration order, so bubbleText is
     * already found here and this captures the layout's own text colour. Moved above init, it
     * would read a null view and become 0.
     */
    private val defaultBubbleTextColor = bubbleText?.currentTextColor ?: 0


    /**
     * Type 7 selects the background branch, and every other value, unknown ones included, selects
     * the bubble branch. textColor is applied only in the bubble branch, where parseColor falls
     * back to defaultBubbleTextColor.
     */
    fun setType(imageUrl: String?, type: Int, textColor: String?) {
        if (type == 7) {
            bgImage?.visibility = View.VISIBLE
            bubbleImage?.visibility = View.GONE
            bgImage?.let {
                // The image loads only into the view for the chosen type; the hidden one is not
                // cleared.
                Glide.with(context).load(imageUrl).into(it)
            }
            typeText?.text = "背景"
            bubbleText?.visibility = View.GONE
        } else {
            bgImage?.visibility = View.GONE
            bubbleImage?.visibility = View.VISIBLE
            bubbleImage?.let {
                Glide.with(context).load(imageUrl).into(it)
            }
            typeText?.text = "气泡"
            bubbleText?.visibility = View.VISIBLE
            bubbleText?.setTextColor(parseColor(textColor))
        }
    }

    fun setDecorateName(name: String?) {
        nameText?.text = name
    }

    fun setDecoratePrice(price: Int?) {
        priceText?.text = "${price}贝壳"
    }

    /**
     * Returns the bubble text's default color when colorStr is null or malformed, so a bad color
     * cannot crash binding and the text stays visible.
     */
    private fun parseColor(colorStr: String?): Int {
        return try {
            Color.parseColor(colorStr)
        } catch (e: Exception) {
            e.printStackTrace()
            defaultBubbleTextColor
        }
    }
}
