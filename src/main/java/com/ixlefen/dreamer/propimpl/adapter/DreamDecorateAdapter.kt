/*
 * Shows decoration goods in a RecyclerView whose rows are DecorateView items, filled from each
 * good's preview, title and price. Callers replace the list with setData or append a page with
 * addData. Both methods return without change when given a null list. Each bound row sends taps to
 * the listener from setClickListener, records the tap, and carries a prop_buy statistics entry
 * with the spu id as JSON.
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
import com.ixlefen.dreamer.common.darkmode.DarkModeManager
import com.ixlefen.dreamer.propimpl.R
import org.json.JSONException
import org.json.JSONObject

class DreamDecorateAdapter(context: Context) : RecyclerView.Adapter<ViewHolder>() {

    private var clickListener: IOnItemClickListener<GoodModel>? = null
    private val goods: MutableList<GoodModel> = mutableListOf()

    /**
     * Replaces the list and redraws every row. A null list keeps the current items, while an empty
     * list clears them.
     */
    fun setData(list: List<GoodModel>?) {
        list ?: return
        goods.clear()
        goods.addAll(list)
        notifyDataSetChanged()
    }

    fun addData(list: List<GoodModel>?) {
        list ?: return
        val start = goods.size
        goods.addAll(list)
        // Only the new tail is announced. For example, 10 existing items plus 5 new ones inserts
        // positions 10 to 14.
        notifyItemRangeInserted(start, list.size)
    }

    fun setClickListener(clickListener: IOnItemClickListener<GoodModel>?) {
        this.clickListener = clickListener
    }

    override fun getItemCount(): Int {
        return goods.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val goodModel = goods[position]
        (holder as DreamDecorateViewHolder).itemView.setOnClickListener {
            clickListener?.onItemClick(goodModel)
            EventTrackAgent.trackView(it)
        }
        // Dark mode prefers the dark text color and dark logo, each falling back to its day value
        // when null. For example, a preview with only logoUrl still shows that logo.
        if (DarkModeManager.isDarkMode()) {
            val textColor = goodModel.preview?.darkTextColor ?: goodModel.preview?.dayTextColor
            val logoUrl = goodModel.preview?.logoUrlDark ?: goodModel.preview?.logoUrl
            holder.getDecorateView().setType(logoUrl, goodModel.goodsType, textColor)
        } else {
            holder.getDecorateView().setType(goodModel.preview?.logoUrl, goodModel.goodsType, goodModel.preview?.dayTextColor)
        }
        holder.getDecorateView().setDecorateName(goodModel.title)
        holder.getDecorateView().setDecoratePrice(goodModel.price)
        StatisticsBinder.bind(holder.itemView, AppStaticButtonStat("prop_buy", buildX5Json(goodModel.spuId.toString())))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return DreamDecorateViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.vc_dream_decorate_item, parent, false)
        )
    }

    /**
     * Builds the statistics payload; for example, spuId 123 gives {"spuid":"123"}. A JSONException
     * from put is swallowed, so the method then returns an empty object.
     */
    private fun buildX5Json(spuId:String?):String{
        val jsonObject = JSONObject()
        try {
            jsonObject.put("spuid", spuId)
        } catch (e: JSONException) {
        }
        return jsonObject.toString()
    }
}
