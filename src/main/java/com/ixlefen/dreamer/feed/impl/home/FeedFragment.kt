package com.ixlefen.dreamer.feed.impl.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.EventTrackAgent
import com.ixlefen.dreamer.common.net.RetrofitFactory
import com.ixlefen.dreamer.common.ui.main.TabPageController
import com.ixlefen.dreamer.feed.databinding.FeedFragmentBinding
import com.ixlefen.dreamer.feed.impl.FeedInterface
import com.ixlefen.dreamer.feed.impl.FeedLocalConfig
import com.ixlefen.dreamer.feed.impl.notification.FeedNotificationActivity
import com.ixlefen.dreamer.login.client.api.define.LoginConfig
import kotlinx.coroutines.launch

/**
 * The FEED tab: memory and story cards of the characters the user chats with, newest first, paged
 * by timestamp, under the unread-messages row.
 */
class FeedFragment : Fragment(), TabPageController {
    private val tag = "FeedFragment"

    private var binding: FeedFragmentBinding? = null
    private val adapter = FeedAdapter(this)

    /**
     * The timestamp the next page starts before; 0 asks for the newest page.
     */
    private var nextTimestamp = 0L

    private var loaded = false
    private var loadedFor: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FeedFragmentBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
        binding.notificationIv.setOnClickListener {
            FeedNotificationActivity.launch(context)
            EventTrackAgent.trackView(it)
        }
        binding.refreshLayout.setOnRefreshListener { loadFeed(0) }
        binding.refreshLayout.setOnLoadMoreListener { loadFeed(nextTimestamp) }
        FeedMessageManager.unreadLiveData.observe(viewLifecycleOwner) { adapter.setUnread(it?.message) }
    }

    /**
     * The main screen keeps this page alive from its start, before the login: the newest page is
     * pulled when the tab is first shown and again when it is shown to another account.
     */
    override fun onResume() {
        super.onResume()
        val account = LoginConfig.getLoginUin()
        if (!loaded || account != loadedFor) {
            loaded = true
            loadedFor = account
            loadFeed(0)
        }
        FeedMessageManager.queryUnReadMessage()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Tapping the selected tab again goes back to the top and pulls the newest feeds.
     */
    override fun onTabClicked() {
        binding?.recyclerView?.scrollToPosition(0)
        binding?.refreshLayout?.autoRefresh()
    }

    private fun loadFeed(timestamp: Long) {
        viewLifecycleOwner.lifecycleScope.launch {
            val result = try {
                RetrofitFactory.getRetrofit().create(FeedInterface::class.java).queryFeed(timestamp)
            } catch (e: Exception) {
                Logger.e(tag, "loadFeed failed: $e")
                null
            }
            val layout = binding?.refreshLayout ?: return@launch
            val data = result?.data
            if (result?.isSuccess() != true || data == null) {
                if (timestamp == 0L) layout.finishRefresh(false) else layout.finishLoadMore(false)
                return@launch
            }
            val feeds = data.feedList.orEmpty()
            if (timestamp == 0L) {
                layout.finishRefresh()
                // The newest feed is now seen: the unread check counts only newer ones.
                FeedLocalConfig.INSTANCE.newestFeedTimestamp = data.firstTimestamp
                FeedMessageManager.queryUnReadMessage()
                adapter.setFeeds(feeds)
            } else {
                layout.finishLoadMore()
                adapter.addFeeds(feeds)
            }
            nextTimestamp = data.timestamp
            val hasMore = feeds.isNotEmpty()
            layout.setEnableLoadMore(hasMore)
            adapter.setShowFooter(!hasMore && adapter.hasFeeds())
        }
    }
}
