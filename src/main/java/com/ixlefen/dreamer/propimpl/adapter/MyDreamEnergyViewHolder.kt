/*
 * Binds one PropModel into a card row. It sets the title and wires a click that passes the model
 * to the owning MyDreamEnergyAdapter's listener and records a view event. It then styles the card
 * by propType. Type 2 gets an animated gradient border and a gradient-filled track, with the count
 * hidden. Other types get a plain card, a used/all count, and a bar whose width is set in a
 * runnable posted to the track view, so the track's measured width is available. The pending
 * runnable is kept in a field and cancelled at the start of each bind before a new one is posted.
 */
package com.ixlefen.dreamer.propimpl.adapter

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qq.reader.common.utils.ColorDrawableUtils
import com.qq.reader.statistics.EventTrackAgent
import com.xx.reader.api.bean.PropModel
import com.ixlefen.baseutil.YWCommonUtil
import com.ixlefen.baseutil.YWResUtil
import com.ixlefen.component.imageloader.util.dpToPx
import com.ixlefen.dreamer.common.ui.widget.drawable.AnimatedGradientDrawable
import com.ixlefen.dreamer.propimpl.R
import java.math.BigDecimal

class MyDreamEnergyViewHolder(private val context: Context, itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    private val descView: TextView = itemView.findViewById(R.id.tv_desc)
    private val numView: TextView = itemView.findViewById(R.id.tv_num)
    private val progressMaxLayout: LinearLayout = itemView.findViewById(R.id.ll_progress_max)
    private val progressLayout: LinearLayout = itemView.findViewById(R.id.ll_progress)
    /**
     * Holds the runnable posted by the latest bind, so the next bind of this recycled holder can
     * cancel it before it runs.
     */
    private var progressRunnable: Runnable? = null

    fun bind(myDreamEnergyModel: PropModel) {
        // The cast assumes this holder is bound by a MyDreamEnergyAdapter. If getClickListener
        // returns null, only the tracking call runs.
        itemView.setOnClickListener {
            (bindingAdapter as MyDreamEnergyAdapter).getClickListener()?.onItemClick(
                myDreamEnergyModel
            )
            EventTrackAgent.trackView(it)
        }
        // Cancels a width update still queued from an earlier bind. Otherwise it could run later
        // and size the bar from the previous model.
        progressRunnable?.let { progressMaxLayout.removeCallbacks(it) }
        progressRunnable = null
        descView.text = myDreamEnergyModel.title
        // Only propType 2 takes the gradient style; every other value, including null, falls to
        // the progress-bar style.
        if (myDreamEnergyModel.propType == 2) {
            val checkStrokeDrawable = AnimatedGradientDrawable().apply {
                setGradientColors(
                    intArrayOf(-8876801, -12665345, -10630259))
                setPaintStyle(Paint.Style.STROKE)
                setBorderWidth(2.dpToPx(context))
                setRoundRadius(12.dpToPx(context))
            }
            itemView.background = checkStrokeDrawable
            progressMaxLayout.background = AnimatedGradientDrawable().apply {
                setGradientColors(
                    intArrayOf(-8876801, -12665345, -10630259))
            }
            // Clears the solid fill an earlier bind may have left on the inner bar, so only the
            // gradient track shows.
            progressLayout.background = null
            numView.visibility = View.GONE
        } else {
            itemView.background = YWResUtil.getDrawable(context, R.drawable.bg_my_dream_card)
            numView.visibility = View.VISIBLE
            // Shows the count as used over total, for example 3/10.
            numView.text = "${myDreamEnergyModel.usedNum}/${myDreamEnergyModel.allNum}"
            // Runs after layout so the width of the full progress track is known
            val runnable = Runnable {
                progressMaxLayout.background = ColorDrawableUtils.ShapeDrawableBuilder()
                    .setCornerRadius(YWCommonUtil.dp2px(3.0f))
                    .setSolidColor(YWResUtil.getColor(context, R.color.neutral_surface))
                    .build()
                progressLayout.background = ColorDrawableUtils.ShapeDrawableBuilder()
                    .setCornerRadius(YWCommonUtil.dp2px(3.0f))
                    .setSolidColor(YWResUtil.getColor(context, R.color.primary_surface_emphasis))
                    .build()
                val usedDecimal = myDreamEnergyModel.usedNum?.let { BigDecimal(it) }
                val allDecimal = myDreamEnergyModel.allNum?.let { BigDecimal(it) }
                // The zero check avoids dividing by zero. For example, used 3 and all 10 gives
                // 0.300, kept to three decimals and rounded half up.
                val progress = if (myDreamEnergyModel.allNum == 0) {
                    0f
                } else {
                    usedDecimal?.divide(allDecimal, 3, BigDecimal.ROUND_HALF_UP)?.toFloat()
                }
                // The track's width is zero before layout, which is why this code runs posted
                // rather than inline.
                val maxWidth = progressMaxLayout.width.toFloat()
                val layoutParam = progressLayout.layoutParams
                // For example, a 200 px track with progress 0.3 gives a 60 px inner bar.
                layoutParam?.width = (maxWidth * progress!!).toInt()
                progressLayout.layoutParams = layoutParam

            }
            progressRunnable = runnable
            progressMaxLayout.post(runnable)
            // Clickability is updated only in this branch. Models marked isInValid leave the card
            // not clickable.
            itemView.isClickable = !myDreamEnergyModel.isInValid
        }
    }
}
