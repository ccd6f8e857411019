/*
 * Shows bubble styles from bubbleList, which setData fills and refreshes. Each row loads a preview
 * image with Glide and colors the name from the preview's day or dark fields. The choice depends
 * on dark mode, and type picks the placeholder drawable used when no preview exists. A single
 * action button is then set up from expired and useStatus. Its clicks report to onClickAction with
 * a flag, and it registers statistics fields whose x5 value buildX5Json builds.
 */
package com.tencent.qcloud.tuikit.tuichat.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.bean.BubbleItemModel
import com.ixlefen.baseutil.YWResUtil
import com.ixlefen.dreamer.common.darkmode.DarkModeManager

import org.json.JSONException
import org.json.JSONObject

/**
 * 气泡适配器
 */
class ChatSetBubbleAdapter(val context: Context, private val type: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object{
        /**
         * Log tag used by buildX5Json when building the JSON fails.
         */
        private const val TAG = "ChatSetBubbleAdapter"
    }

    /**
     * Owned by the adapter and replaced as a whole by setData; getData hands out this same list.
     */
    private val bubbleList: MutableList<BubbleItemModel> = ArrayList()

    /**
     * The Boolean is true when the expired "去购买" button is tapped and false when "使用" is tapped.
     */
    var onClickAction: ((isUse: Boolean, item: BubbleItemModel) -> Unit)? = null

    override fun getItemCount(): Int {
        return bubbleList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val dataModel = bubbleList[position]
        val data = dataModel.bubble
        // The cast holds because onCreateViewHolder returns only ChatSetBubbleViewHolder.
        holder as ChatSetBubbleViewHolder
        // In dark mode, darkUrl and darkTextColor win, and each falls back on its own to the day
        // value when null. For example, darkUrl null with darkTextColor "#FFFFFF" shows the day
        // image with white text.
        if (DarkModeManager.isDarkMode()) {
            // The type 1 branch and the other branch differ only in the placeholder drawable used
            // when there is no preview: neutral surface versus primary surface.
            if (type == 1) {
                // Without a preview the image view is hidden and the name gets a solid rounded
                // background in its place.
                if (data?.preview == null) {
                    holder.bubbleSettingBubbleName.background = YWResUtil.getDrawable(context, R.drawable.shape_round_solid_r8_neutral_surface)
                    holder.bubbleSettingBubbleName.setTextColor(YWResUtil.getColor(context, R.color.palette_neutral_94))
                    holder.bubbleSettingBubble.visibility = View.GONE
                } else {
                    holder.bubbleSettingBubble.visibility = View.VISIBLE
                    if (data.preview?.darkUrl == null) {
                        Glide.with(context).load(data?.preview?.dayUrl)
                            .into(holder.bubbleSettingBubble)
                        // The background is cleared because a recycled holder may still carry the
                        // placeholder from a row without a preview.
                        holder.bubbleSettingBubbleName.background = null
                    } else {
                        Glide.with(context).load(data.preview?.darkUrl)
                            .into(holder.bubbleSettingBubble)
                        holder.bubbleSettingBubbleName.background = null
                    }
                    if (data.preview?.darkTextColor == null) {
                        // getParseColor turns a null or malformed string into 0, and the text
                        // color then becomes that value.
                        holder.bubbleSettingBubbleName.setTextColor(getParseColor(data.preview?.dayTextColor))
                    } else {
                        holder.bubbleSettingBubbleName.setTextColor(getParseColor(data.preview?.darkTextColor))
                    }
                }
            } else {
                if (data?.preview == null) {
                    holder.bubbleSettingBubbleName.background = YWResUtil.getDrawable(context, R.drawable.shape_round_solid_r8_primary_surface)
                    holder.bubbleSettingBubbleName.setTextColor(YWResUtil.getColor(context, R.color.palette_neutral_94))
                    holder.bubbleSettingBubble.visibility = View.GONE
                } else {
                    holder.bubbleSettingBubble.visibility = View.VISIBLE
                    if (data.preview?.darkUrl == null) {
                        Glide.with(context).load(data?.preview?.dayUrl)
                            .into(holder.bubbleSettingBubble)
                        holder.bubbleSettingBubbleName.background = null
                    } else {
                        Glide.with(context).load(data.preview?.darkUrl)
                            .into(holder.bubbleSettingBubble)
                        holder.bubbleSettingBubbleName.background = null
                    }
                    if (data.preview?.darkTextColor == null) {
                        holder.bubbleSettingBubbleName.setTextColor(getParseColor(data.preview?.dayTextColor))
                    } else {
                        holder.bubbleSettingBubbleName.setTextColor(getParseColor(data.preview?.darkTextColor))
                    }
                }
            }
        } else {
            // Light mode always uses dayUrl and dayTextColor and ignores the dark fields.
            if (type == 1) {
                if (data?.preview == null) {
                    holder.bubbleSettingBubbleName.background = YWResUtil.getDrawable(context, R.drawable.shape_round_solid_r8_neutral_surface)
                    // Light mode uses palette_neutral_5 for the placeholder text, where dark mode
                    // uses palette_neutral_94.
                    holder.bubbleSettingBubbleName.setTextColor(YWResUtil.getColor(context, R.color.palette_neutral_5))
                    holder.bubbleSettingBubble.visibility = View.GONE
                } else {
                    holder.bubbleSettingBubble.visibility = View.VISIBLE
                    Glide.with(context).load(data?.preview?.dayUrl)
                        .into(holder.bubbleSettingBubble)
                    holder.bubbleSettingBubbleName.background = null
                    holder.bubbleSettingBubbleName.setTextColor(getParseColor(data.preview?.dayTextColor))
                }
            } else {
                if (data?.preview == null) {
                    holder.bubbleSettingBubbleName.background = YWResUtil.getDrawable(context, R.drawable.shape_round_solid_r8_primary_surface)
                    holder.bubbleSettingBubbleName.setTextColor(YWResUtil.getColor(context, R.color.palette_neutral_5))
                    holder.bubbleSettingBubble.visibility = View.GONE
                } else {
                    holder.bubbleSettingBubble.visibility = View.VISIBLE
                    Glide.with(context).load(data?.preview?.dayUrl)
                        .into(holder.bubbleSettingBubble)
                    holder.bubbleSettingBubbleName.background = null
                    holder.bubbleSettingBubbleName.setTextColor(getParseColor(data.preview?.dayTextColor))
                }
            }
        }
        // Name and reason are set for every row, whatever the preview state.
        holder.bubbleSettingName.text = dataModel.name
        holder.bubbleSettingReason.text = dataModel.reason
        // expired takes priority over useStatus, so a row with expired 1 and useStatus 1 still
        // shows "去购买".
        if (dataModel.expired != null && dataModel.expired == 1) { // 已过期显示去购买
            holder.bubbleSettingUsing.text = "去购买"
            holder.bubbleSettingUsing.setTextColor(YWResUtil.getColor(context, R.color.content_on_emphasis))
            holder.bubbleSettingUsing.background = YWResUtil.getDrawable(context, R.drawable.bg_primary_surface_emphasis_dp8)
            // Clickability is set back explicitly because a recycled holder may come from an "使用中"
            // row, where it was turned off.
            holder.bubbleSettingUsing.isClickable = true
            holder.bubbleSettingUsing.setOnClickListener { it ->
                onClickAction?.invoke(true, dataModel)
                // Tracking runs after the callback, with the tapped button as the view.
                EventTrackAgent.trackView(it)
            }
        } else {
            // useStatus 1 shows a greyed "使用中" button with clickability turned off.
            if (dataModel.useStatus != null && dataModel.useStatus == 1) { // 使用中
                holder.bubbleSettingUsing.text = "使用中"
                holder.bubbleSettingUsing.setTextColor(YWResUtil.getColor(context, R.color.disabled_content))
                holder.bubbleSettingUsing.background = YWResUtil.getDrawable(context, R.drawable.shape_round_solid_r8_disabled_surface)
                holder.bubbleSettingUsing.isClickable = false
            } else { // 使用
                holder.bubbleSettingUsing.text = "使用"
                holder.bubbleSettingUsing.setTextColor(YWResUtil.getColor(context, R.color.content_on_emphasis))
                holder.bubbleSettingUsing.background = YWResUtil.getDrawable(context, R.drawable.bg_primary_surface_emphasis_dp8)
                holder.bubbleSettingUsing.isClickable = true
                holder.bubbleSettingUsing.setOnClickListener {
                    onClickAction?.invoke(false, dataModel)
                    EventTrackAgent.trackView(it)
                }
                // Statistics are bound only for the "使用" state. Every field is a constant except
                // x5, which carries the owner and the bubble name.
                StatisticsBinder.bind(holder.bubbleSettingUsing) { dataSet ->
                    dataSet?.put2("pdid", "bubble")
                    dataSet?.put2("dt", "button")
                    dataSet?.put2("did", "use")
                    dataSet?.put2("x2", "3")
                    dataSet?.put2("x5", buildX5Json(dataModel.name))
                }

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bubble_setting_item, parent, false)
        return ChatSetBubbleViewHolder(view)
    }

    /**
     * Returns the backing list itself, not a copy.
     */
    fun getData(): List<BubbleItemModel?> {
        return bubbleList
    }

    fun setData(data: List<BubbleItemModel?>?) {
        // A null argument keeps the current rows, while an empty list clears them.
        if (data == null) {
            return
        }
        bubbleList.clear()
        // The cast is not checked at runtime, so the elements are copied as given, null entries
        // included.
        bubbleList.addAll(data as Collection<BubbleItemModel>)
        // Rebinds every row, since no finer change information is kept.
        notifyDataSetChanged()
    }

    /**
     * For example, "#FF0000" gives 0xFFFF0000, while null or "abc" throws inside parseColor, which
     * this method catches, logs and turns into 0.
     */
    private fun getParseColor(colorString: String?): Int {
        return try {
            Color.parseColor(colorString)
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

    /**
     * Sets owner to 2 for type 1 and to 1 otherwise. For example, type 1 with name "A" gives
     * {"owner":2,"decorate_name":"A"}. With a null name, org.json drops the decorate_name key.
     */
    private fun buildX5Json(name: String?): String {
        val json = JSONObject()
        try {
            if (type == 1) {
                json.put("owner", 2)
            } else {
                json.put("owner", 1)
            }
            json.put("decorate_name", name)
        } catch (e: JSONException) {
            Logger.w(TAG, "buildX5Json failed.")
        }
        return json.toString()
    }

}
