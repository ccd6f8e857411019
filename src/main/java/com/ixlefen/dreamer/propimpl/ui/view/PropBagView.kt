/*
 * Binds one prop card: an icon, a name, an optional time text, a height for the root, and a price
 * area. The price area shows either a free label or a price with an optional struck-through
 * original. propType -1 marks a free prop in both setFreeBackground and setProDesc, so callers
 * must pass the same propType to both to keep the background and the price area consistent.
 */
package com.ixlefen.dreamer.propimpl.ui.view

import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.qq.reader.statistics.hook.view.HookLinearLayout
import com.ixlefen.baseutil.YWResUtil
import com.ixlefen.dreamer.propimpl.R

class PropBagView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : HookLinearLayout(context, attributeSet) {

    private var progRoot: RelativeLayout? = null
    private var progIcon: ImageView? = null
    private var progIconLayout: LinearLayout? = null
    private var progName: TextView? = null
    private var priceLayout: LinearLayout? = null
    private var discountPriceText: TextView? = null
    private var priceText: TextView? = null
    private var freeText: TextView? = null
    private var progTimeText: TextView? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.vc_prog_bag, this, true)
        progRoot = findViewById(R.id.prog_bag_root)
        progIcon = findViewById(R.id.iv_prog_icon)
        progIconLayout = findViewById(R.id.ll_prog_icon)
        progName = findViewById(R.id.tv_prog_name)
        priceLayout = findViewById(R.id.ll_prog_price)
        discountPriceText = findViewById(R.id.tv_prog_discount_price)
        priceText = findViewById(R.id.tv_prog_price)
        freeText = findViewById(R.id.tv_free)
        progTimeText = findViewById(R.id.tv_prog_time)
    }

    /**
     * Null and every value other than -1 get the neutral background; only -1 gets the attention
     * background.
     */
    fun setFreeBackground(propType: Int?) {
        if (propType == null || propType != -1)
            progIconLayout?.background =
                YWResUtil.getDrawable(context, R.drawable.shape_round_solid_r8_neutral_surface_medium)
        else progIconLayout?.background =
            YWResUtil.getDrawable(context, R.drawable.shape_round_solid_r8_attention_background)
    }

    /**
     * For priced props, discountPrice 0 means no discount. number above 1 picks the label with the
     * extra suffix and number 1 the plain label, while number 0 or below leaves the previous text
     * in place.
     */
    fun setProDesc(propType: Int?, price: Int?, discountPrice: Int?, number: Int) {
        if (propType == null || propType != -1) {
            freeText?.visibility = View.GONE
            priceLayout?.visibility = View.VISIBLE
            // Example: price 50, discountPrice 0 and number 1 give the main text "50币", and the
            // original-price text is hidden.
            if (discountPrice == 0) {
                if (number > 1) {
                    discountPriceText?.text = "${price}币起"
                } else if (number == 1) {
                    discountPriceText?.text = "${price}币"
                }
                priceText?.visibility = View.GONE
            } else {
                // Example: price 100, discountPrice 80 and number 3 give the main text "80币起",
                // with "100币" struck through beside it.
                if (number > 1) {
                    discountPriceText?.text = "${discountPrice}币起"
                } else if (number == 1) {
                    discountPriceText?.text = "${discountPrice}币"
                }
                priceText?.visibility = View.VISIBLE
                priceText?.text = "${price}币"
                priceText?.paint?.apply {
                    // Assigning flags replaces every existing paint flag with strike-through
                    // alone, which is why anti-aliasing is switched back on right after.
                    flags = Paint.STRIKE_THRU_TEXT_FLAG
                    isAntiAlias = true
                }
            }
        } else {
            // Free props show only the free label; the price texts keep their old values but stay
            // hidden.
            freeText?.visibility = View.VISIBLE
            priceLayout?.visibility = View.GONE
        }
    }

    /**
     * height is in pixels. Reassigning the layout params makes the view request a new layout,
     * which changing them in place would not do.
     */
    fun setProgHeight(height: Int) {
        val layoutParams = progRoot?.layoutParams
        layoutParams?.height = height
        progRoot?.layoutParams = layoutParams
    }

    fun setProgIcon(url: String?) {
        progIcon?.let {
            Glide.with(context).load(url).into(it)
        }
    }

    fun setProgName(name: String?) {
        progName?.text = name
    }

    fun setProgTime(time: String?) {
        // Null and empty strings both hide the time text.
        if (TextUtils.isEmpty(time)) {
            progTimeText?.visibility = View.GONE
        } else {
            progTimeText?.visibility = View.VISIBLE
            progTimeText?.text = time
        }
    }
}
