/*
 * Shows a bottom sheet that lists payment channels built from integer channel ids and reports the
 * id of the tapped channel through a callback. createSheet stores the ids in the fragment
 * arguments. In onViewCreated, initView first builds the list and its adapter. initData then maps
 * each id to a label and icon and hands the rows to the adapter. The callback must be assigned
 * before the view is created, because initView copies its current value into the adapter. Taps on
 * a row or on the close view are also reported to the tracking agent.
 */
package com.xx.pay.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.xx.pay.R
import com.xx.pay.debug.YWPayLogger
import com.ixlefen.baseutil.YWResUtil
import com.ixlefen.dreamer.common.ui.dialog.AbstractBottomSheet

/**
 * 支付渠道选单。
 * 调用时传入渠道 id 的 list，由 newInstance 创建对应的 dialog。
 */
class ChannelSheet : AbstractBottomSheet() {
    companion object {
        private const val TAG = "ChannelDialog"

        private const val KEY_CHANNEL_IDS = "key_channel_ids"

        @JvmStatic
        fun newInstance(channels: List<Int>): ChannelSheet = createSheet(channels)

        fun createSheet(channelIds: List<Int>): ChannelSheet {
            val sheet = ChannelSheet()
            val bundle = Bundle()
            // putIntegerArrayList only takes an ArrayList, so the caller's list of any type is
            // copied into one first.
            bundle.putIntegerArrayList(KEY_CHANNEL_IDS, ArrayList(channelIds))
            sheet.arguments = bundle
            return sheet
        }
    }

    /**
     * Only read once, when initView builds the adapter, so assigning it after the view exists
     * never reaches the rows.
     */
    var callback: ChannelSelectCallBack? = null

    interface ChannelSelectCallBack {
        fun onChannelSelected(channelId: Int)
    }

    private class ChannelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textView: TextView? = null
            private set
        var iconView: ImageView? = null
            private set

        init {
            textView = itemView.findViewById(R.id.channel_text)
            iconView = itemView.findViewById(R.id.channel_icon)
        }
    }

    private class ChannelItem(val text: String, val iconRes: Int, val channelId: Int)

    /**
     * Keeps the callback it was constructed with and does not follow later changes to the sheet's
     * field.
     */
    private class ChannelAdapter(private val context: Context?, private val callback: ChannelSelectCallBack?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val channels: MutableList<ChannelItem> = mutableListOf()

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder !is ChannelViewHolder) {
                YWPayLogger.logInfo(TAG, "onBindViewHolder !(holder instanceof ViewHolder)")
                return
            }
            val item = channels[position]
            if (item == null) {
                YWPayLogger.logInfo(TAG, "onBindViewHolder item is null!")
                return
            }
            // When the text is empty or the icon id is not positive, the view keeps whatever
            // visibility the row layout gives it.
            if (!TextUtils.isEmpty(item.text) && holder.textView != null) {
                holder.textView?.visibility = View.VISIBLE
                holder.textView?.text = item.text
            }
            if (item.iconRes > 0 && holder.iconView != null) {
                holder.iconView?.visibility = View.VISIBLE;
                holder.iconView?.setImageDrawable(
                    YWResUtil.getDrawable(holder.itemView.context,
                        item.iconRes))
            }
            // Binding again replaces this listener, so a recycled row reports the channel id of
            // the item it currently shows.
            holder.itemView.setOnClickListener {
                callback?.onChannelSelected(item.channelId)
                EventTrackAgent.trackView(it)
            }
            // Each row is bound with the same fixed tracking values, so taps are not told apart by
            // channel in these parameters.
            StatisticsBinder.bind(holder.itemView) {
                it.put2("dt", "button")
                it.put2("did", "select_payment")
                it.put2("x2", "3")
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.pay_item_channel, parent, false)
            return ChannelViewHolder(view)
        }

        override fun getItemCount(): Int {
            return channels.size
        }

        fun setData(data: List<ChannelItem>) {
            channels.clear()
            channels.addAll(data)
        }
    }

    private var mCloseIcon: View? = null
    private var mAdapter: ChannelAdapter? = null
    private var mRecyclerView: RecyclerView? = null

    private fun initData() {
        // With no id list in the arguments, the sheet dismisses itself and no rows are built.
        val ids = arguments?.getIntegerArrayList(KEY_CHANNEL_IDS)
        val items = mutableListOf<ChannelItem>()
        if (ids == null) {
            dismissAllowingStateLoss()
            return
        }
        // Rows follow the order of the ids and keep duplicates. For example, ids [1, 7] give the
        // label for 1, then the fallback label, and those rows report 1 and 2.
        for (id in ids) {
            when (id) {
                2 -> items.add(ChannelItem("微信支付", R.drawable.xx_ic_channel_wechat, 2))
                4 -> items.add(ChannelItem("QQ钱包", R.drawable.qq_select_icon, 4))
                1 -> items.add(ChannelItem("支付宝", R.drawable.al_select_icon, 1))
                else -> items.add(ChannelItem("其他支付", R.drawable.wx_select_icon, 2))
            }
        }
        // The adapter is created in initView, so initData must run after it; otherwise the safe
        // call drops the rows silently.
        mAdapter?.setData(items)
    }

    private fun initView(view: View) {
        mCloseIcon = view.findViewById(R.id.cancel_tv)
        // The cast throws if channel_list is missing or is not a RecyclerView.
        mRecyclerView = view.findViewById<View>(R.id.channel_list) as RecyclerView
        mAdapter = ChannelAdapter(context, callback)
        mRecyclerView?.adapter = mAdapter
        mRecyclerView?.layoutManager = LinearLayoutManager(context)

        mCloseIcon?.setOnClickListener {
            dismissAllowingStateLoss()
            EventTrackAgent.trackView(it)
        }

        // Attaches the page-level tracking values for this sheet as a whole, separate from the
        // per-row values.
        setStatistical {
            it.put2("pdid", "recharge_page_select_payment_window")
            it.put2("x2", "1")
        }
    }

    override fun createView(parentView: FrameLayout): View? {
        // Inflated without a parent, so layout parameters on the layout's root element are not
        // applied here.
        return LayoutInflater.from(context).inflate(R.layout.pay_dialog_channel, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        headGroupVisible(false)
        headDividerVisible(false)
        headIconClickDismiss()
        // initView must come before initData, because initData fills the adapter that initView
        // creates.
        initView(view)
        initData()
    }
}
