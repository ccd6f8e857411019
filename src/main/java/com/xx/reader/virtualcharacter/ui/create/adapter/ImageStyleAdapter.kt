/*
 * Lists image styles with one highlighted by selectedIndex, and attaches click handling and stat
 * data to each row. updateStyles replaces the list and the stat context (gender and from type)
 * together, then refreshes. setSelectedIndex moves the highlight. Tapping a row never changes
 * selectedIndex here; it reports the current selection and the tapped position to the listener.
 */
package com.xx.reader.virtualcharacter.ui.create.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.qq.reader.common.stat.spider.AppStaticButtonStat
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.xx.reader.virtualcharacter.databinding.VcItemImageStyleBinding
import com.xx.reader.virtualcharacter.ui.create.model.bean.ImageStyle
import org.json.JSONException
import org.json.JSONObject

/**
 * The passed list is cleared and refilled in place by updateStyles, so the caller's list changes
 * too.
 */
class ImageStyleAdapter(
    private val styles: MutableList<ImageStyle>
) : RecyclerView.Adapter<ImageStyleViewHolder>() {

    interface OnItemClickListener<T> {
        fun onItemClick(item: T?, position: Int)
    }

    /**
     * -1 means no selection; getOrNull then yields null.
     */
    private var selectedIndex = -1
    private var genderType: Int? = null
    private var fromType: Int? = null
    private var itemClickListener: OnItemClickListener<ImageStyle>? = null

    fun setOnItemClickListener(listener: OnItemClickListener<ImageStyle>?) {
        this.itemClickListener = listener
    }

    /**
     * Sends the style at selectedIndex, not the tapped one, with the tapped position; the style is
     * null while nothing is selected.
     */
    private fun onStyleItemClick(position: Int, view: View) {
        itemClickListener?.onItemClick(styles.getOrNull(selectedIndex), position)
        EventTrackAgent.trackView(view)
    }

    /**
     * org.json's put with a null value removes the key. Before updateStyles runs, from_type and
     * gender are therefore left out of the JSON.
     */
    fun toStatJson(style: ImageStyle?): String {
        val json = JSONObject()
        try {
            json.put("style_id", style?.styleId)
            json.put("style_name", style?.styleName)
            json.put("from_type", fromType)
            json.put("gender", genderType)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return json.toString()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageStyleViewHolder {
        return ImageStyleViewHolder(
            VcItemImageStyleBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ImageStyleViewHolder, position: Int) {
        // getOrNull keeps an out-of-range position from throwing; the holder then binds a null
        // style.
        val style = styles.getOrNull(position)
        holder.bind(style, position, selectedIndex)
        holder.itemView.setOnClickListener {
            onStyleItemClick(position, it)
        }
        // The stat JSON is built at bind time, so it holds the gender and from type set when the
        // row was last bound.
        StatisticsBinder.bind(
            holder.itemView,
            AppStaticButtonStat("style", toStatJson(style))
        )
    }

    override fun getItemCount() = styles.size

    fun updateStyles(
        imageList: List<ImageStyle>,
        selectedIndex: Int,
        genderType: Int,
        fromType: Int
    ) {
        // The new state is set before notifyDataSetChanged so the rebind reads it.
        this.selectedIndex = selectedIndex
        this.genderType = genderType
        this.fromType = fromType
        styles.clear()
        styles.addAll(imageList)
        notifyDataSetChanged()
    }

    fun getSelectedStyle(): ImageStyle? {
        return styles.getOrNull(selectedIndex)
    }

    /**
     * There is no bounds check; an out-of-range index highlights no row and makes getSelectedStyle
     * return null.
     */
    fun setSelectedIndex(i: Int) {
        selectedIndex = i
        notifyDataSetChanged()
    }
}
