/*
 * Lists props the user owns in a RecyclerView whose rows are PropBagView items from
 * vc_dream_shop_item, the same layout the shop list uses. setData replaces the list and addData
 * appends to it, and both ignore null input. Binding fills in the icon, name and time label at a
 * fixed row height. It also routes taps to the listener from setClickListener with click tracking,
 * and tags the row with a prop_use statistics entry keyed by the prop id.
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
import com.xx.reader.api.bean.PropModel
import com.xx.reader.api.listener.IOnItemClickListener
import com.ixlefen.baseutil.getDimen
import com.ixlefen.dreamer.propimpl.R
import org.json.JSONException
import org.json.JSONObject

class DreamOwnAdapter(
    context: Context,
    from: String?,
    suspensionConfigId: String?
) : RecyclerView.Adapter<ViewHolder>() {

    private var clickListener: IOnItemClickListener<PropModel>? = null
    private val items: MutableList<PropModel> = mutableListOf()

    fun setData(list: List<PropModel>?) {
        list ?: return
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun addData(list: List<PropModel>?) {
        list ?: return
        val start = items.size
        items.addAll(list)
        // Announces only the appended range, which starts at the old size.
        notifyItemRangeInserted(start, list.size)
    }

    fun setClickListener(clickListener: IOnItemClickListener<PropModel>?) {
        this.clickListener = clickListener
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val propModel = items[position]
        (holder as DreamOwnViewHolder).itemView.setOnClickListener {
            clickListener?.onItemClick(propModel)
            EventTrackAgent.trackView(it)
        }
        // Applied on every bind, so any reused row gets the same height.
        holder.getPropBagView().setProgHeight(getDimen(130))
        holder.getPropBagView().setProgIcon(propModel.logo)
        holder.getPropBagView().setProgName(propModel.title)
        holder.getPropBagView().setProgTime(propModel.timeLabel)
        // The prop id goes under the key spuid, the same key the goods adapters use.
        StatisticsBinder.bind(holder.itemView, AppStaticButtonStat("prop_use", buildX5Json(propModel.propId.toString())))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return DreamOwnViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.vc_dream_shop_item, parent, false)
        )
    }

    /**
     * Same payload builder as in the goods adapters; a JSONException leaves an empty object.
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
