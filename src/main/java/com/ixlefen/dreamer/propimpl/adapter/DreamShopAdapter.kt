/*
 * Lists goods for sale in a RecyclerView of PropBagView rows. setData replaces the list and
 * addData appends to it, and both ignore null lists. Binding sets the icon and name. It builds the
 * price text from goods type, price, discount price and sku count, and picks the background from
 * goods type. Each row records taps and carries a prop_buy statistics entry keyed by spu id.
 */
package com.ixlefen.dreamer.propimpl.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.qq.reader.common.stat.spider.AppStaticButtonStat
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.xx.reader.api.bean.GoodModel
import com.xx.reader.api.listener.IOnItemClickListener
import com.ixlefen.dreamer.propimpl.R
import org.json.JSONException
import org.json.JSONObject

class DreamShopAdapter(
    context: Context,
    from: String?,
    suspensionConfigId: String?
) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * A public property assigned directly by callers; while it is null, taps are only tracked.
     */
    var clickListener: IOnItemClickListener<GoodModel>? = null
    private val items: MutableList<GoodModel> = mutableListOf()

    fun setData(list: List<GoodModel>?) {
        list ?: return
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun addData(list: List<GoodModel>?) {
        list ?: return
        val start = items.size
        items.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val goodModel = items[position]
        (holder as DreamShopViewHolder).itemView.setOnClickListener {
            clickListener?.onItemClick(goodModel)
            EventTrackAgent.trackView(it)
        }
        holder.getPropBagView().setProgIcon(goodModel.logo)
        holder.getPropBagView().setProgName(goodModel.title)
        // How the four values combine into the shown price is decided inside PropBagView.
        holder.getPropBagView().setProDesc(
            goodModel.goodsType,
            goodModel.price,
            goodModel.discountPrice,
            goodModel.skuNum
        )
        // Set on every bind, from goodsType alone.
        holder.getPropBagView().setFreeBackground(goodModel.goodsType)
        StatisticsBinder.bind(holder.itemView, AppStaticButtonStat("prop_buy", buildX5Json(goodModel.spuId.toString())))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return DreamShopViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.vc_dream_shop_item, parent, false)
        )
    }

    private fun buildX5Json(spuId:String?):String{
        val jsonObject = JSONObject()
        try {
            jsonObject.put("spuid", spuId)
        } catch (e: JSONException) {
        }
        return jsonObject.toString()
    }
}
