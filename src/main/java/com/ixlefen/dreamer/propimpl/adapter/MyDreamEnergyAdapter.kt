/*
 * Shows the user's energy props, with the first row at full opacity and every later row dimmed to
 * 0.4 alpha. setData replaces the whole list and ignores null. There is no append method. The
 * click listener is only stored here and exposed through getClickListener, since binding attaches
 * no click handler to rows.
 */
package com.ixlefen.dreamer.propimpl.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.xx.reader.api.bean.PropModel
import com.xx.reader.api.listener.IOnItemClickListener
import com.ixlefen.dreamer.propimpl.R

class MyDreamEnergyAdapter(private val context: Context) : RecyclerView.Adapter<ViewHolder>() {

    private var clickListener: IOnItemClickListener<PropModel>? = null
    private val items: MutableList<PropModel> = mutableListOf()

    fun setData(list: List<PropModel>?) {
        list ?: return
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun getClickListener(): IOnItemClickListener<PropModel>? = clickListener

    fun setClickListener(clickListener: IOnItemClickListener<PropModel>?) {
        this.clickListener = clickListener
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val propModel = items[position]
        // Alpha is set in both branches because holders are recycled. For example, a holder first
        // bound at position 3 (0.4) and later bound at 0 has to be reset to 1.0.
        if (position==0){
            val energyHolder =  holder as MyDreamEnergyViewHolder
            energyHolder.bind(propModel)
            energyHolder.itemView.alpha = 1.0F
        }else{
            val energyHolder =  holder as MyDreamEnergyViewHolder
            energyHolder.bind(propModel)
            energyHolder.itemView.alpha = 0.4F
        }

    }

    /**
     * The adapter's own context, rather than the parent's, is passed to the holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return MyDreamEnergyViewHolder(
            context,
            LayoutInflater.from(parent.context)
                .inflate(R.layout.my_dream_energy_item, parent, false)
        )
    }

}
