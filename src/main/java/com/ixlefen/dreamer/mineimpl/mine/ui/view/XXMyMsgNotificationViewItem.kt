/*
 * Binds one notification message into a list row, filling its icon, title, relative time and
 * either its content text or an aggregate label. The label shows how many messages are grouped
 * under this one. Tapping the row follows one of three routes: the second-level list for grouped
 * messages, the message's qurl, or SecondNoticeActivity for some types. The more icon opens a
 * bottom dialog whose delete action sends a request through the activity-scoped
 * XXMyMsgNotificationViewModel. On success, the row's position is posted to both view models so
 * their lists can drop it.
 */
package com.ixlefen.dreamer.mineimpl.mine.ui.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.qq.reader.common.imageloader.YWImageOptionUtil
import com.qq.reader.common.qurl.URLCenter
import com.qq.reader.common.stat.spider.AppStaticButtonStat
import com.qq.reader.pageframe.BaseCommonViewBindItem
import com.qq.reader.pageframe.CommonViewHolder
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.ixlefen.baseutil.YWTimeUtil
import com.ixlefen.component.imageloader.YWImageLoader
import com.ixlefen.dreamer.common.ui.widget.ReaderToast
import com.ixlefen.dreamer.mineimpl.R
import com.ixlefen.dreamer.mineimpl.mine.model.NotificationMsg
import com.ixlefen.dreamer.mineimpl.mine.model.XXResponseBody
import com.ixlefen.dreamer.mineimpl.mine.ui.MsgOperationBottomDialog
import com.ixlefen.dreamer.mineimpl.mine.ui.activity.SecondNoticeActivity
import com.ixlefen.dreamer.mineimpl.mine.viewmodel.XXMsgSecondViewModel
import com.ixlefen.dreamer.mineimpl.mine.viewmodel.XXMyMsgNotificationViewModel

class XXMyMsgNotificationViewItem(data: NotificationMsg) :
    BaseCommonViewBindItem<NotificationMsg>(data) {

    companion object {}

    override fun getLayoutRes(): Int = R.layout.xx_layout_my_msg_notification_viewitem

    override fun bindViewHolder(holder: CommonViewHolder, activity: FragmentActivity): Boolean {
        // Returns false when no data is bound, so nothing below runs. Every later use of data
        // relies on this early exit.
        data ?: return false

        // The type is read once here and reused by both the title fallback and the click handler.
        val itemViewType = data!!.type

        val iconIv = holder.getView(R.id.notification_icon) as ImageView?
        if (iconIv != null) {
            // A null iconUrl is passed as an empty string so the loader always receives a non-null
            // URL.
            YWImageLoader.loadImage(
                iconIv,
                data.iconUrl ?: "",
                YWImageOptionUtil.getInstance().cacheConfig
            )
        }

        val titleTv = holder.getView(R.id.notification_title) as TextView?
        if (titleTv != null) {
            // Title priority: the message's own title, then a fixed reminder title for types 107
            // or 122, otherwise an explicit empty string so text set on this view earlier is not
            // kept.
            if (!data.title.isNullOrEmpty()) {
                titleTv.text = data.title
            } else if (itemViewType == 107 || itemViewType == 122) {
                titleTv.text = "漫渠票到期提醒"
            } else {
                titleTv.text = ""
            }

        }

        val timeTv = holder.getView(R.id.notification_time) as TextView?
        if (timeTv != null) {
            // A missing createTime is formatted as 0L. If the formatter returns an empty string,
            // the view keeps whatever text it already had.
            val desc = YWTimeUtil.formatRelativeTime(data.createTime ?: 0L)
            if (desc.isNotEmpty()) {
                timeTv.text = desc
            }
        }

        val contentTv = holder.getView(R.id.notification_content) as TextView?
        if (contentTv != null) {
            // Showing content hides the merge label. This block does not reset visibility when
            // content is empty.
            if (!data.content.isNullOrEmpty()) {
                contentTv.text = data.content
                contentTv.visibility = View.VISIBLE

                val mergeTv =
                    holder.getView(R.id.notification_merge) as TextView?
                mergeTv?.visibility = View.GONE
            }
        }

        // This block runs after the content block, so the label wins when both are present. For
        // example, non-empty content plus 3 grouped messages shows the label with count 3 and
        // hides the content. An empty or null aggregativeList always hides the label.
        val mergeTv = holder.getView(R.id.notification_merge) as TextView?
        if (mergeTv != null) {
            if (!data.aggregativeList.isNullOrEmpty()) {
                mergeTv.text = "查看全部 ${data.aggregativeList?.size} 条通知"
                mergeTv.visibility = View.VISIBLE

                val contentTv1 =
                    holder.getView(R.id.notification_content) as TextView?
                contentTv1?.visibility = View.GONE
            } else {
                mergeTv.visibility = View.GONE
            }
        }

        val moreIv = holder.getView(R.id.notification_more) as ImageView?
        if (moreIv != null) {
            // Opening the dialog comes before click tracking, so a failure in the dialog would
            // skip the tracking call.
            moreIv.setOnClickListener {
                showOperationDialog(activity)

                EventTrackAgent.trackView(it)
            }
            StatisticsBinder.bind(
                moreIv,
                AppStaticButtonStat("more")
            )
        }

        // Branch order matters: grouped messages take precedence over qurl, which takes precedence
        // over the type check. Each early-return branch tracks the click itself, and the
        // fall-through path tracks it at the end, so every click is tracked once.
        holder.itemView.setOnClickListener {
            if (!data.aggregativeList.isNullOrEmpty()) {
                XXMsgSecondViewModel.showSecondList(data)
                EventTrackAgent.trackView(it)
                return@setOnClickListener
            }

            if (!data.qurl.isNullOrEmpty()) {
                URLCenter.excuteURL(activity, data.qurl)
                EventTrackAgent.trackView(it)
                return@setOnClickListener
            }

            if (itemViewType == 407 || itemViewType == 4 || itemViewType == 5) {
                // Title, content and formatted time travel in a nested Bundle stored under the
                // "bundle" extra, which is the key the receiver must read.
                val intent = Intent(activity.baseContext, SecondNoticeActivity::class.java)
                val bundle = Bundle()
                bundle.putString("title",data.title)
                bundle.putString("content",data.content)
                bundle.putString("time", YWTimeUtil.formatRelativeTime(data.createTime?: 0L))
                intent.putExtra("bundle",bundle)
                activity.startActivity(intent)
            }

            EventTrackAgent.trackView(it)
        }
        StatisticsBinder.bind(
            holder.itemView,
            AppStaticButtonStat("notice")
        )

        return true
    }

    private fun showOperationDialog(activity: FragmentActivity) {
        MsgOperationBottomDialog(activity, "").also {
            it.show()
            // The delete listener is attached after show() and only triggers the delete request
            // and tracking; dismissing is left to the dialog.
            it.setDeleteListener {
                deleteMessage(activity)
                EventTrackAgent.trackView(it)
            }
        }
    }

    /**
     * A single message is deleted by its own messageId. A grouped message collects the non-null
     * messageIds of its children and deletes them together. If no child has an id, body stays null
     * and no request, observer or toast happens.
     */
    private fun deleteMessage(activity: FragmentActivity) {
        val viewModel = ViewModelProvider(activity).get(XXMyMsgNotificationViewModel::class.java)
        val secondViewModel = ViewModelProvider(activity).get(XXMsgSecondViewModel::class.java)
        val body = if (data.aggregativeList.isNullOrEmpty()) {
            viewModel.requestByPath(data.messageId)
        } else {
            val ids = ArrayList<String>()
            data.aggregativeList?.forEach { msg ->
                msg.messageId?.let { ids.add(it) }
            }
            if (ids.isNotEmpty()) {
                viewModel.requestByIds(ids)
            } else {
                null
            }
        }
        // The observer is tied to the activity's lifecycle. A response code of 0 means success;
        // any other code shows the server's msg as a toast.
        body?.observe(activity, Observer<XXResponseBody<Any>> {
            if (it.code == 0) {
                ReaderToast.makeTextWithDuration(activity, "删除成功", 1).show()
                // position comes from the base item. The same index is posted to both the page
                // list and the second-level list so each can remove the row.
                viewModel.pageLiveData.postValue(position)
                secondViewModel.postItemRemoved(position)
            } else {
                ReaderToast.makeTextWithDuration(activity, it.msg, 1).show()
            }
        })
    }
}
