/*
 * Fills a RecyclerView from three sources the adapter keeps: an optional unread row at position 0,
 * the feed list, and a flag for a trailing footer. Positions map through unreadCount, which is 1
 * only when the unread message reports a positive count, so each feed's index is its position
 * minus that offset. Each bind wires click handlers that open URLs or bottom sheets on the owning
 * fragment, and the block sheet's callback edits the feed list in place. Every change calls
 * notifyDataSetChanged, so the whole list rebinds.
 */
package com.ixlefen.dreamer.feed.impl.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.qq.reader.common.qurl.URLCenter
import com.qq.reader.common.utils.DateTimeUtil
import com.qq.reader.statistics.EventTrackAgent
import com.ixlefen.dreamer.feed.databinding.FeedItemMemoryBinding
import com.ixlefen.dreamer.feed.databinding.FeedItemStoryBinding
import com.ixlefen.dreamer.feed.databinding.FeedItemUnreadBinding
import com.ixlefen.dreamer.feed.impl.data.Feed
import com.ixlefen.dreamer.feed.impl.data.FeedCharacter
import com.ixlefen.dreamer.feed.impl.data.UnReadMessage
import com.ixlefen.dreamer.feed.impl.home.dialog.CharacterSelectSheet
import com.ixlefen.dreamer.feed.impl.home.dialog.FeedBlockSheet
import com.ixlefen.dreamer.feed.impl.home.view.FeedFooterView
import com.ixlefen.dreamer.feed.impl.notification.FeedNotificationActivity

/**
 * The feed list: the unread row when there are unread messages, then the memory and story cards,
 * then the footer once every page is loaded.
 */
class FeedAdapter(private val fragment: Fragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val feeds = mutableListOf<Feed>()
    private var unread: UnReadMessage? = null
    private var showFooter = false

    /**
     * Either 0 or 1. A null unread or a zero count gives 0, which moves every feed up by one
     * position.
     */
    private val unreadCount get() = if (unread?.existUnReadMessage() == true) 1 else 0

    fun setUnread(message: UnReadMessage?) {
        unread = message
        notifyDataSetChanged()
    }

    fun setFeeds(list: List<Feed>) {
        feeds.clear()
        // Replaces the list, as for the newest page, while addFeeds below appends a later page.
        feeds.addAll(list)
        notifyDataSetChanged()
    }

    fun addFeeds(list: List<Feed>) {
        feeds.addAll(list)
        notifyDataSetChanged()
    }

    fun hasFeeds() = feeds.isNotEmpty()

    fun setShowFooter(show: Boolean) {
        showFooter = show
        notifyDataSetChanged()
    }

    /**
     * With an unread row, three feeds and the footer shown, the count is 1 + 3 + 1 = 5. Position 0
     * is the unread row, positions 1 to 3 are feeds 0 to 2, and position 4 is the footer.
     */
    override fun getItemCount() = unreadCount + feeds.size + if (showFooter) 1 else 0

    override fun getItemViewType(position: Int): Int = when {
        position < unreadCount -> TYPE_UNREAD
        // Each feed's own feedType serves as its view type, so TYPE_UNREAD and TYPE_FOOTER must
        // not equal any of Feed's type values.
        position - unreadCount < feeds.size -> feeds[position - unreadCount].feedType
        else -> TYPE_FOOTER
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = when (viewType) {
            TYPE_UNREAD -> FeedItemUnreadBinding.inflate(inflater, parent, false).root
            Feed.FEED_TYPE_STORY -> FeedItemStoryBinding.inflate(inflater, parent, false).root
            Feed.FEED_TYPE_MEMORY -> FeedItemMemoryBinding.inflate(inflater, parent, false).root
            else -> FeedFooterView(parent.context).apply {
                // 120 is in pixels, so the footer's height changes with screen density.
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120)
            }
        }
        // The holder keeps no references of its own, so each bind re-binds its views from
        // itemView.
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        when (getItemViewType(position)) {
            TYPE_UNREAD -> bindUnread(FeedItemUnreadBinding.bind(view))
            Feed.FEED_TYPE_STORY -> bindStory(FeedItemStoryBinding.bind(view), feeds[position - unreadCount])
            Feed.FEED_TYPE_MEMORY -> bindMemory(FeedItemMemoryBinding.bind(view), feeds[position - unreadCount])
        }
    }

    private fun bindUnread(binding: FeedItemUnreadBinding) {
        binding.avatarIv.setAvatarList(unread?.avatarList, 3)
        binding.contentTv.text = unread?.content
        binding.root.setOnClickListener {
            FeedNotificationActivity.launch(it.context)
            // Clearing the unread state removes row 0 and moves every feed up one position.
            setUnread(null)
            EventTrackAgent.trackView(it)
        }
    }

    private fun bindMemory(binding: FeedItemMemoryBinding, feed: Feed) {
        val memory = feed.memoryInfo ?: return
        bindCharacters(feed, binding.characterAvatarView.also { it.setAvatarList(avatars(feed), 3) }, binding.characterNameTv, binding.moreIv)
        binding.titleTv.text = memory.tittle
        binding.ownerNicknameTv.text = memory.userInfo?.nickname
        binding.createTimeTv.text = DateTimeUtil.formatTime(memory.createTime)
        // Holders are recycled, so the old message lines are removed before at most three new ones
        // are added. A null sender or text shows as empty.
        binding.memoryMessageLayout.removeAllViews()
        memory.msgList?.take(3)?.forEach {
            binding.memoryMessageLayout.addView(TextView(binding.root.context).apply {
                text = "${it.senderUserName ?: ""}：${it.text ?: ""}"
                maxLines = 2
            })
        }
        binding.commentLikeView.setLikeData(Feed.FEED_TYPE_MEMORY, memoryInfo = memory)
        binding.commentLikeView.setCommentData(Feed.FEED_TYPE_MEMORY, memory.memoryBookId, memory.commentCount, memory.commentList)
        binding.centerLayout.setOnClickListener {
            URLCenter.excuteURL(fragment.activity, memory.qurl)
            EventTrackAgent.trackView(it)
        }
    }

    private fun bindStory(binding: FeedItemStoryBinding, feed: Feed) {
        val story = feed.storyInfo ?: return
        bindCharacters(feed, binding.characterAvatarView.also { it.setAvatarList(avatars(feed), 3) }, binding.characterNameTv, binding.moreIv)
        binding.titleTv.text = story.title
        binding.contentTv.text = story.content
        binding.prologueTv.text = story.prologue
        binding.ownerNicknameTv.text = story.userInfo?.nickname
        binding.createTimeTv.text = DateTimeUtil.formatTime(story.createTime)
        binding.commentLikeView.setLikeData(Feed.FEED_TYPE_STORY, storyInfo = story)
        binding.commentLikeView.setCommentData(Feed.FEED_TYPE_STORY, story.storyId, story.commentCount, story.commentList)
        binding.centerLayout.setOnClickListener {
            URLCenter.excuteURL(fragment.activity,
                "ywdreamer://nativepage/virtualCharacter/storyDetail?storyId=${story.storyId}&showCharacter=1")
            EventTrackAgent.trackView(it)
        }
    }

    /**
     * A null avatar becomes an empty string, so this list stays as long as the character list.
     */
    private fun avatars(feed: Feed) = feed.characterList?.map { it.avatar ?: "" }

    /**
     * The character names open the related-characters sheet; "more" opens the block sheet, and
     * blocking drops every card left with no followed character.
     */
    private fun bindCharacters(feed: Feed, avatarView: View, nameView: TextView, moreView: View) {
        // The copy is taken at bind time, so both sheets get the characters as they were when this
        // card was bound.
        val characters = ArrayList<FeedCharacter>(feed.characterList.orEmpty())
        nameView.text = characters.joinToString("、") { it.name ?: "" }
        val openCharacters = View.OnClickListener {
            CharacterSelectSheet.newInstance(characters).show(fragment.childFragmentManager, "CharacterSelectSheet")
            EventTrackAgent.trackView(it)
        }
        avatarView.setOnClickListener(openCharacters)
        nameView.setOnClickListener(openCharacters)
        moreView.setOnClickListener {
            val sheet = FeedBlockSheet.newInstance(characters)
            // The callback edits this adapter's own list, so after a block the positions shift and
            // the whole list rebinds.
            sheet.successCallback = { ids ->
                feeds.removeAll { it.isBlockFeed(ids) }
                notifyDataSetChanged()
            }
            sheet.show(fragment.childFragmentManager, FeedBlockSheet.TAG)
            EventTrackAgent.trackView(it)
        }
    }

    companion object {
        private const val TYPE_UNREAD = 100
        private const val TYPE_FOOTER = 101
    }
}
