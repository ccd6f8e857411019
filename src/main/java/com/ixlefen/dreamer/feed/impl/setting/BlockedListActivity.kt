/*
 * Shows the user a paged list of blocked characters and lets each one be unblocked. onCreate sets
 * the layout and calls initView, which attaches BlockListAdapter to the RecyclerView and asks for
 * page 1; each later load-more asks for the page after the last one that loaded. Results arrive in
 * onBlockListLoaded, which either replaces or appends the adapter's rows, records the loaded page,
 * and turns load-more off once a page comes back short of 20 items. A failed fetch changes the
 * screen only on page 1, where the empty view offers a retry. The adapter sends unblock requests
 * itself and drops a row locally once the server reports success.
 */
package com.ixlefen.dreamer.feed.impl.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qq.reader.common.qurl.URLCenter
import com.qq.reader.statistics.EventTrackAgent
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor
import com.ixlefen.component.imageloader.YWImageLoader
import com.ixlefen.dreamer.common.net.RetrofitFactory
import com.ixlefen.dreamer.common.runtime.AppContext
import com.ixlefen.dreamer.common.ui.base.ReaderBaseActivity
import com.ixlefen.dreamer.common.ui.widget.CommonEmptyView
import com.ixlefen.dreamer.common.ui.widget.ReaderToast
import com.ixlefen.dreamer.feed.R
import com.ixlefen.dreamer.feed.impl.FeedInterface
import com.ixlefen.dreamer.feed.impl.data.BlockListData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BlockedListActivity : ReaderBaseActivity() {

    // <editor-fold defaultstate="collapsed" desc="内部调用">
    class BlockListViewHolder(
        itemView: View,
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * Each view is looked up once when the holder is created. Later binds reuse these
         * references instead of searching the item layout again.
         */
        private val avatarView = itemView.findViewById<ImageView>(R.id.feed_blocked_item_avatar)
        private val nameView = itemView.findViewById<TextView>(R.id.feed_blocked_item_name)
        private val cancelView = itemView.findViewById<View>(R.id.feed_blocked_item_cancel)

        fun getCancelView() = cancelView

        /**
         * Loads the avatar and the name. It also sets a row tap that runs the character's qurl
         * through URLCenter against the current foreground activity, then records the click for
         * tracking.
         */
        fun bind(data: BlockListData.Character) {
            YWImageLoader.displayImage(avatarView, data.avatar)
            nameView.text = data.name
            itemView.setOnClickListener {
                URLCenter.excuteURL(AppContext.getCurrentActivity(), data.qurl)
                EventTrackAgent.trackView(it)
            }
        }

    }

    class BlockListAdapter(
        val activity: FragmentActivity
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * The adapter keeps its own list. setData and appendData copy elements into it rather than
         * keeping the caller's list, so rows can be removed here without touching the caller's
         * data.
         */
        private var items: MutableList<BlockListData.Character> = mutableListOf()

        /**
         * Replaces every row, and a null list clears the adapter. The list is used for the first
         * page and for the retry after a failure.
         */
        fun setData(list: MutableList<BlockListData.Character>?) {
            items.clear()
            items.addAll(list ?: mutableListOf())
            notifyDataSetChanged()
        }

        /**
         * Adds rows after the existing ones, and null adds nothing. It still redraws the whole
         * list instead of notifying only the new range.
         */
        fun appendData(list: MutableList<BlockListData.Character>?) {
            items.addAll(list ?: mutableListOf())
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Because no parent is passed, the root layout_ attributes in the item XML are not
            // applied.
            val layout = View.inflate(
                parent.context,
                R.layout.feed_view_holder_blocked_item,
                null
            )
            return BlockListViewHolder(layout)
        }

        private fun unblockCharacter(character: BlockListData.Character) {
            // The request runs in the activity's lifecycleScope, so it is cancelled if the screen
            // is destroyed first. An exception is only printed, and no toast appears.
            activity.lifecycleScope.launch {
                try {
                    val feedInterface = RetrofitFactory.getRetrofit()
                        .create(FeedInterface::class.java)

                    val res =
                        feedInterface.postFeedback(
                            FeedInterface.FeedbackReq.createUnblockReq(
                                mutableListOf(character.characterId.toString())
                            )
                        )
                    withContext(Dispatchers.Main) {
                        // The server message is shown whether the unblock succeeded or not. The
                        // row is changed only on success.
                        ReaderToast.makeTextWithDuration(
                            activity,
                            "${res.msg}",
                            0
                        ).show()
                        if (res.isSuccess()) {
                            // The row is found by the object rather than by its bound position,
                            // because positions shift after earlier removals.
                            val indexOf = items.indexOf(character)
                            // the item may already be gone, e.g. after a repeated tap
                            if (indexOf >= 0) {
                                items.removeAt(indexOf)
                                notifyItemRemoved(indexOf)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // A position past the end leaves the holder unbound instead of throwing.
            val character = items.getOrNull(position) ?: return
            if (holder is BlockListViewHolder) {
                holder.bind(character)
                // A new listener is set on every bind, so a recycled holder never unblocks the
                // character it showed before.
                holder.getCancelView()?.setOnClickListener {
                    unblockCharacter(character)
                    EventTrackAgent.trackView(it)
                }
            }
        }

        override fun getItemCount(): Int = items.size
    }

    // </editor-fold>


    companion object {

        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, BlockedListActivity::class.java))
        }

    }

    private val backBtn by lazy { findViewById<View>(R.id.feed_blocked_list_back) }
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.feed_blocked_list_recycler_view) }
    private val emptyView by lazy { findViewById<CommonEmptyView>(R.id.feed_blocked_list_empty_view) }
    val refreshView by lazy { findViewById<SmartRefreshLayout>(R.id.feed_blocked_refresh_layout) }

    private var adapter = BlockListAdapter(this)
    /**
     * This is the last page that loaded successfully, and only onBlockListLoaded changes it. A
     * failed load-more therefore asks for the same page again on the next attempt.
     */
    private var pageNum: Int = 1

    private fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        // Example: with pages 1 and 2 loaded, pageNum is 2, so scrolling to the end requests page
        // 3.
        refreshView.setOnLoadMoreListener {
            loadNextPage(pageNum + 1)
        }
        // Pull-to-refresh is off, so page 1 is reloaded only from the retry button in the empty
        // view.
        refreshView.setEnableRefresh(false)
        refreshView.setEnableAutoLoadMore(true)
        refreshView.setEnableLoadMore(true)
        loadNextPage(1)
    }

    private fun loadNextPage(pageNum: Int) {
        lifecycleScope.launch {
            try {
                val feedInterface = RetrofitFactory.getRetrofit()
                    .create(FeedInterface::class.java)

                // The page size of 20 must stay equal to the 20 that onBlockListLoaded uses to
                // decide whether another page can exist.
                val res = feedInterface.getBlockList(pageNum, 20)
                withContext(Dispatchers.Main) {
                    // A response code of 0 counts as success. Any other code goes down the same
                    // path as an exception.
                    if (res.code == 0) {
                        onBlockListLoaded(pageNum, res.data?.characterList)
                    } else {
                        onFetchFailed(pageNum)
                    }
                    // finishLoadMore runs on both the success and the failure path, so the
                    // load-more footer never keeps spinning.
                    refreshView.finishLoadMore()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    onFetchFailed(pageNum)
                    refreshView.finishLoadMore()
                }
            }
        }
    }

    /**
     * A failed page after the first leaves the rows that are already shown unchanged.
     */
    fun onFetchFailed(pageNum: Int) {
        if (pageNum == 1) {
            showEmptyStateUI(true)
        }
    }

    fun onBlockListLoaded(pageNum: Int, list: MutableList<BlockListData.Character>?) {
        this.pageNum = pageNum
        // Page 1 either fills the list or shows the no-content state. Later pages always reveal
        // the list, even when they add nothing.
        if (pageNum == 1) {
            if (list.isNullOrEmpty()) {
                showEmptyStateUI()
            } else {
                emptyView.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
                adapter.setData(list)
            }
        } else {
            emptyView.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            adapter.appendData(list)
        }
        // only a full page of 20 items can be followed by another page
        if (list.isNullOrEmpty() || list.size < 20) {
            refreshView.setEnableLoadMore(false)
        } else {
            refreshView.setEnableLoadMore(true)
        }
    }

    /**
     * When error is true, the empty view shows the network-error title, the load-failed text and a
     * button that reloads page 1. Otherwise it shows only the no-content text, with the title and
     * button hidden.
     */
    private fun showEmptyStateUI(error: Boolean = false) {
        emptyView.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE

        if (error) {
            emptyView.setTitleVisible(true)
            emptyView.setButtonVisible(true)
            emptyView.setDesc("加载失败")
            emptyView.setTitle("网络异常")
            emptyView.setButton {
                loadNextPage(1)
            }
        } else {
            emptyView.setTitleVisible(false)
            emptyView.setDesc("暂无相关内容")
            emptyView.setButtonVisible(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.feed_activity_blocked_list)
        backBtn.setOnClickListener {
            this@BlockedListActivity.finish()
            EventTrackAgent.trackView(it)
        }
        initView()
    }

    /**
     * Reports each user interaction to SilentCallMonitor before the default handling runs.
     */
    override fun onUserInteraction() {
        SilentCallMonitor.onUserInteraction()
        super.onUserInteraction()
    }

}
