/*
 * Lists purchasable goods with title and price, adding a struck-through original price when a
 * discount applies. Selection lives on each GoodsModel as isSelect. The first recommended item
 * bound becomes the default selection. A click marks only the clicked position as selected and
 * forwards that model to the listener.
 */
package com.ixlefen.dreamer.propimpl.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.qq.reader.statistics.EventTrackAgent
import com.xx.reader.api.listener.IOnItemClickListener
import com.ixlefen.baseutil.YWResUtil
import com.ixlefen.dreamer.propimpl.R
import com.ixlefen.dreamer.propimpl.model.GoodsModel

class PurchasePropAdapter(private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val goods = mutableListOf<GoodsModel>()
    private var itemClickListener: IOnItemClickListener<GoodsModel>? = null
    /**
     * Set once the first recommended item is auto-selected while binding, so later recommended
     * items are not also selected. setData does not reset it.
     */
    private var defaultSelected = false

    fun setItemClickListener(listener: IOnItemClickListener<GoodsModel>?) {
        itemClickListener = listener
    }

    override fun getItemCount(): Int {
        return goods.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val goodsModel = goods[position]
        (holder as PurchasePropViewHolder).titleView.text = goodsModel.title
        // A discountPrice of 0 means there is no discount: the base price goes in the main price
        // view and the original-price line is hidden.
        if (goodsModel.discountPrice == 0) {
            holder.discountPriceView.text = goodsModel.price.toString()
            holder.priceView.visibility = View.GONE
        } else {
            holder.priceView.visibility = View.VISIBLE
            holder.priceView.text = "原价${goodsModel.price}币"
            // Assigning flags replaces every paint flag with strike-through alone, which is why
            // anti-aliasing is switched back on afterwards.
            holder.priceView.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            holder.priceView.paint.isAntiAlias = true
            holder.discountPriceView.text = goodsModel.discountPrice.toString()
        }
        if (goodsModel.recMark == true) {
            holder.recommendView.visibility = View.VISIBLE
            if (!defaultSelected) {
                goodsModel.isSelect = true
                defaultSelected = true
            }
        } else {
            holder.recommendView.visibility = View.GONE
        }
        // isSelect is nullable; only true counts as selected.
        if (goodsModel.isSelect == true) {
            holder.itemView.background =
                YWResUtil.getDrawable(context, R.drawable.purchase_prop_item_selected_bg)
        } else {
            holder.itemView.background =
                YWResUtil.getDrawable(context, R.drawable.purchase_prop_item_bg)
        }
        // Uses the position captured at bind time. For example, clicking index 2 of 4 sets
        // isSelect true at 2 and false at 0, 1 and 3. No notify call happens here, so row
        // backgrounds change only when rows are rebound.
        holder.itemView.setOnClickListener {
            for (j in goods.indices) {
                goods[j].isSelect = position == j
            }
            itemClickListener?.onItemClick(goodsModel)
            EventTrackAgent.trackView(it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.vc_purchase_prop_item, parent, false)
        return PurchasePropViewHolder(view)
    }

    /**
     * A null list is ignored and the current goods are kept; an empty list clears them.
     */
    fun setData(list: List<GoodsModel>?) {
        if (list == null) {
            return
        }
        goods.clear()
        goods.addAll(list)
        notifyDataSetChanged()
    }
}
