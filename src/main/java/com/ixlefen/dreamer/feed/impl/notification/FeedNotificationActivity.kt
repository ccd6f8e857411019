/*
 * Shows the user's notifications as a paged list with pull-to-refresh and load-more. The refresh
 * and load-more listeners set pageNum and call loadData. loadData fetches that page through
 * FeedInterface and passes the result to onDataLoaded or onLoadError on the main thread. Page 1
 * replaces the list or shows the empty view's empty or error panel; later pages append, or roll
 * pageNum back on failure. onCreate assigns binding before any of this can run and ends by
 * starting the first refresh.
 */
package com.ixlefen.dreamer.feed.impl.notification

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.qq.reader.statistics.EventTrackAgent
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor
import com.ixlefen.dreamer.common.net.RetrofitFactory
import com.ixlefen.dreamer.common.ui.base.ReaderBaseActivity
import com.ixlefen.dreamer.feed.R
import com.ixlefen.dreamer.feed.databinding.FeedActivityNotificationBinding
import com.ixlefen.dreamer.feed.impl.FeedInterface
import com.ixlefen.dreamer.feed.impl.data.NotificationResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FeedNotificationActivity : ReaderBaseActivity() {

    companion object {
        /**
         * Does nothing when context is null.
         */
        fun launch(context: Context?) {
            context?.let {
                val intent = Intent(it, FeedNotificationActivity::class.java)
                it.startActivity(intent)
            }
        }
    }

    private lateinit var binding: FeedActivityNotificationBinding

    private val adapter: FeedNotificationAdapter = FeedNotificationAdapter(this)

    /**
     * Next page to request, starting at 1; refresh resets it and load more increments it before
     * loadData reads it.
     */
    private var pageNum = 1

    private fun handleEmptyView(isError: Boolean) {
        binding.emptyView.visibility = View.VISIBLE
        binding.recyclerView.visibility = View.GONE
        if (isError) {
            // Retry calls autoRefresh(), the same call onCreate makes for the first load.
            binding.emptyView.showError(click = {
                binding.refreshLayout.autoRefresh()
            })
        } else {
            binding.emptyView.showEmpty(R.drawable.feed_icon_empty_notification, "还没有收到赞和评论哦")
        }
    }

    private fun onLoadError(page: Int) {
        if (page == 1) {
            binding.refreshLayout.finishRefresh(false)
            handleEmptyView(true)
        } else {
            // Rolls back the failed page so the next load more asks for it again. For example, if
            // page 3 fails, pageNum drops to 2 and the next load more requests 3. If a refresh has
            // already moved pageNum elsewhere, it is left alone.
            if (pageNum == page) pageNum--
            binding.refreshLayout.finishLoadMore(false)
        }
    }

    private fun onDataLoaded(page: Int, pageList: List<NotificationResult.Message>?) {
        // Load more is off when the page is null or empty.
        binding.refreshLayout.setEnableLoadMore(pageList?.isNotEmpty() == true)
        if (page == 1) {
            binding.refreshLayout.finishRefresh()
            if (pageList.isNullOrEmpty()) {
                handleEmptyView(false)
            } else {
                binding.emptyView.visibility = View.GONE
                binding.recyclerView.visibility = View.VISIBLE
            }
            // The first page goes to the adapter even when it is null or empty.
            adapter.setData(pageList)
        } else {
            binding.refreshLayout.finishLoadMore()
            binding.emptyView.visibility = View.GONE
            binding.recyclerView.visibility = View.VISIBLE
            adapter.addData(pageList)
        }
    }

    private fun loadData() {
        lifecycleScope.launch {
            // The page is captured at launch so each result is matched to the page it asked for,
            // even if pageNum changes while the request runs.
            val page = pageNum
            try {
                val fi = RetrofitFactory.getRetrofit().create(FeedInterface::class.java)
                val result = fi.getCommunityMessage(page)
                withContext(Dispatchers.Main) {
                    if (result.isSuccess()) {
                        onDataLoaded(page, result.data?.messageList)
                    } else {
                        onLoadError(page)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    onLoadError(page)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FeedActivityNotificationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Closes the screen, then reports the click.
        binding.backIv.setOnClickListener { view ->
            finish()
            EventTrackAgent.trackView(view)
        }
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.refreshLayout.setOnRefreshListener {
            this.pageNum = 1
            loadData()
        }
        binding.refreshLayout.setOnLoadMoreListener {
            this.pageNum++
            loadData()
        }
        binding.refreshLayout.autoRefresh()
    }

    override fun onUserInteraction() {
        // Reports each user interaction to SilentCallMonitor before the default handling.
        SilentCallMonitor.onUserInteraction()
        super.onUserInteraction()
    }

}
