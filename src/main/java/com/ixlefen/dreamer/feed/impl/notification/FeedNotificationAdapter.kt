/*
 * Feeds notification messages into a RecyclerView: setData replaces and addData appends to one
 * shared list, and each call is followed by a full refresh. onBindViewHolder reads that list by
 * position and hands the message to NotificationViewHolder.bind, which fills an inflated item
 * binding. It also gives the row a click listener that opens the message's qurl through URLCenter
 * and reports the tapped view to EventTrackAgent.
 */
package com.ixlefen.dreamer.feed.impl.notification

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.qq.reader.common.qurl.URLCenter
import com.qq.reader.common.utils.DateTimeUtil
import com.qq.reader.statistics.EventTrackAgent
import com.ixlefen.baseutil.getDrawableCompat
import com.ixlefen.component.imageloader.YWImageLoader
import com.ixlefen.dreamer.baseutil.ext.StringExtensionsKt.stripNewlinesAndTrim
import com.ixlefen.dreamer.feed.R
import com.ixlefen.dreamer.feed.databinding.FeedItemNotificationBinding
import com.ixlefen.dreamer.feed.impl.data.NotificationResult

/**
 * 通知列表数据适配器
 */
class FeedNotificationAdapter(private val activity: FragmentActivity) :
    RecyclerView.Adapter<FeedNotificationAdapter.NotificationViewHolder>() {

    /**
     * Backing list shared by setData, addData, getItemCount and onBindViewHolder; rows keep
     * insertion order, and duplicate messages stay as separate rows.
     */
    private val datas = mutableListOf<NotificationResult.Message>()

    /**
     * 列表项点击
     */
    private fun onItemClick(data: NotificationResult.Message, v: View) {
        URLCenter.excuteURL(activity, data.qurl)
        EventTrackAgent.trackView(v)
    }

    fun addData(list: List<NotificationResult.Message>?) {
        // Null or empty input returns before notifying, so an empty page keeps the current rows
        // and skips a redraw.
        if (list.isNullOrEmpty()) return
        datas.addAll(list)
        // A whole-list refresh is used even for appends, so every visible row is rebound.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
        // A position outside the list leaves the holder as it was instead of throwing.
        val data = datas.getOrNull(position) ?: return
        holder.bind(data)
        // The listener is replaced on every bind, so a recycled row opens the message it currently
        // shows.
        holder.itemView.setOnClickListener { v -> onItemClick(data, v) }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ) = NotificationViewHolder(
        FeedItemNotificationBinding.inflate(
            LayoutInflater.from(
                parent.context
            ), parent, false
        )
    )

    override fun getItemCount() = datas.size

    fun setData(list: List<NotificationResult.Message>?) {
        datas.clear()
        // A null list ends with zero rows.
        datas.addAll(list ?: mutableListOf())
        notifyDataSetChanged()
    }

    class NotificationViewHolder(
        private val binding: FeedItemNotificationBinding
    ) :
        RecyclerView.ViewHolder(binding.root) {
        @SuppressLint("SetTextI18n")
        fun bind(data: NotificationResult.Message) {
            val from = data.from
            YWImageLoader.displayImageSized(binding.userAvatar, from?.avatar)
            binding.userNameTv.text = from?.name
            binding.descTv.text = data.content
            // Only type 1 gets the filled thumbs-up icon at the start of the text; every other
            // type clears it, because a recycled view may still carry the icon from an earlier
            // row.
            if (data.type == 1) {
                val context = binding.root.context
                binding.descTv.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_common_thumbs_up_fill_16dp.getDrawableCompat(context), null, null, null
                )
            } else {
                binding.descTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
            binding.createTimeTv.text = DateTimeUtil.formatTime(data.createTime)
            // The quoted block is hidden when quoteContent is null or empty; otherwise it is shown
            // with its text passed through stripNewlinesAndTrim.
            if (data.quoteContent.isNullOrEmpty()) {
                binding.commentLayout.visibility = View.GONE
            } else {
                binding.commentLayout.visibility = View.VISIBLE
                binding.commentTv.text = stripNewlinesAndTrim(data.quoteContent)
            }
            binding.originTitleTv.text = stripNewlinesAndTrim(data.orignContent)
        }
    }
}
