/*
 * Shows one saved chat memory as a list card, with its title, message count, time, owner, message
 * previews, participant avatars and buttons for loading, replying and liking. bindViewHolder runs
 * first: it looks up every child view into fields, styles the card, attaches the click and
 * statistics handlers, and then calls bindData. bindData fills in the text and rebuilds the
 * message and participant rows from the Memory object. Liking is optimistic. toggleLike changes
 * the Memory's count and flag and redraws at once, then likeMemory sends the request in a
 * coroutine. A failed reply reverts the same fields.
 */
package com.ixlefen.dreamer.mineimpl.mine.ui.view

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.qq.reader.common.qurl.URLCenter
import com.qq.reader.common.stat.spider.AppStaticButtonStat
import com.qq.reader.common.utils.ColorDrawableUtils
import com.qq.reader.component.logger.Logger
import com.qq.reader.pageframe.BaseCommonViewBindItem
import com.qq.reader.pageframe.CommonViewHolder
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.xx.reader.virtualcharacter.api.IVirtualCharacterApi
import com.ixlefen.baseutil.YWCommonUtil
import com.ixlefen.baseutil.YWResUtil
import com.ixlefen.baseutil.YWTimeUtil
import com.ixlefen.component.imageloader.YWImageLoader
import com.ixlefen.component.router.YWRouter
import com.ixlefen.dreamer.common.listener.ICommonCallback
import com.ixlefen.dreamer.common.net.NetResult
import com.ixlefen.dreamer.common.ui.widget.LikeAnimationView
import com.ixlefen.dreamer.common.ui.widget.ReaderToast
import com.ixlefen.dreamer.mineimpl.R
import com.ixlefen.dreamer.mineimpl.mine.net.Memory
import com.ixlefen.dreamer.ugc.api.UGCApi
import com.ixlefen.dreamer.ugc.api.Utils
import com.ixlefen.dreamer.ugc.api.data.LikeReq
import com.ixlefen.dreamer.ugc.api.data.LikeResp
import com.ixlefen.dreamer.ugc.api.data.UGCBizType
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * A null memory leaves the texts empty and the rows unrendered without failing. isOwner hides the
 * load button and the owner's avatar and name, because the viewer made this memory.
 */
class MemoryItemView(
    private val memory: Memory?,
    private val isOwner: Boolean,
    private val sourceId: String?,
    private val statPageName: String?
) : BaseCommonViewBindItem<Any>() {
    private val logTag = "MemoryItemView"
    /**
     * Each view field is filled by bindViewHolder and stays null until then. Every render method
     * uses these fields through safe calls, so calling one before binding does nothing.
     */
    private var messageList: LinearLayout? = null
    private var titleView: TextView? = null
    private var messageCountView: TextView? = null
    private var ownerAvatarView: ImageView? = null
    private var ownerNameView: TextView? = null
    private var messageTimeView: TextView? = null
    private var likeView: TextView? = null
    private var commentView: TextView? = null
    private var loadView: TextView? = null
    private var titleArrowView: View? = null
    private var memoryContainer: View? = null
    private var participantsLayout: LinearLayout? = null
    /**
     * Kept from the last bind so that later click handlers and async callbacks can reach the
     * screen. It is never cleared.
     */
    private var activity: FragmentActivity? = null
    private var likeAnimationView: LikeAnimationView? = null
    /**
     * Stays null when the item root is not a ViewGroup. showIn then gets no host for the like
     * animation.
     */
    private var itemViewGroup: ViewGroup? = null
    private var maskView: View? = null

    override fun getLayoutRes(): Int {
        return R.layout.mine_view_holder_chat_memory
    }

    /**
     * Always returns true after binding. The view lookups must come before bindData, which reads
     * every view field.
     */
    override fun bindViewHolder(holder: CommonViewHolder, activity: FragmentActivity): Boolean {
        this.activity = activity
        itemViewGroup = holder.itemView as? ViewGroup
        messageList = holder.getView(R.id.chat_memory_message_list) as LinearLayout?
        memoryContainer = holder.getView(R.id.chat_memory_viewgroup)
        titleView = holder.getView(R.id.chat_memory_title) as TextView?
        messageCountView = holder.getView(R.id.chat_memory_message_count) as TextView?
        ownerAvatarView = holder.getView(R.id.chat_memory_owner_avatar) as ImageView?
        ownerNameView = holder.getView(R.id.chat_memory_owner_name) as TextView?
        messageTimeView = holder.getView(R.id.chat_memory_message_time) as TextView?
        likeView = holder.getView(R.id.chat_memory_message_like) as TextView?
        commentView = holder.getView(R.id.chat_memory_message_comment) as TextView?
        loadView = holder.getView(R.id.chat_memory_message_load) as TextView?
        titleArrowView = holder.getView(R.id.chat_memory_message_title_arrow)
        maskView = holder.getView(R.id.chat_memory_message_mask)
        participantsLayout =
            holder.getView(R.id.chat_memory_message_participants) as LinearLayout?

        // 创建者时不显示加载按钮
        if (isOwner) {
            loadView?.visibility = View.GONE
            titleArrowView?.visibility = View.GONE
        } else {
            loadView?.visibility = View.VISIBLE
            titleArrowView?.visibility = View.GONE
        }

        // Asks the virtual character service to load this memory into the source given by
        // sourceId. The callback may arrive off the main thread, so both outcomes post their UI
        // work through runOnUiThread.
        loadView?.setOnClickListener {
            val iVirtualCharacterApi = YWRouter.getService(
                IVirtualCharacterApi::class.java
            )
            iVirtualCharacterApi.loadMemory(
                sourceId,
                memory?.memoryBookId,
                object : ICommonCallback {
                    override fun onError(code: Int, msg: String?) {
                        // Shows the service's error message as a short toast.
                        this@MemoryItemView.activity?.runOnUiThread {
                            ReaderToast.makeTextWithDuration(loadView?.context, msg, Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onSuccess() {
                        this@MemoryItemView.activity?.runOnUiThread {
                            ReaderToast.makeTextWithDuration(loadView?.context, "记忆加载成功", Toast.LENGTH_SHORT).show()
                            // Here `activity` is the non-null parameter captured from
                            // bindViewHolder, not the field. After a successful load, the screen
                            // closes only when the load button's context is an Activity.
                            if (loadView?.context is Activity) {
                                activity.finish()
                            }
                        }
                    }
                })
            EventTrackAgent.onViewClicked(it)
        }
        // A vertical gradient from transparent to the surface colour. Applied to the mask view, it
        // fades the bottom of the content into the card background.
        val drawableMask = GradientDrawable()
        val neutral_surface: Int = R.color.neutral_surface
        drawableMask.setColors(
            intArrayOf(
                Color.TRANSPARENT,
                YWResUtil.getColor(
                    activity,
                    neutral_surface
                )
            )
        )
        drawableMask.orientation = GradientDrawable.Orientation.TOP_BOTTOM
        maskView?.setBackground(drawableMask)
        bindData()
        // Tapping anywhere else on the card opens the memory's qurl through URLCenter and logs the
        // click.
        holder.itemView.setOnClickListener {
            Logger.i(
                logTag,
                "[bindView] click qurl = ${memory?.qurl}",
                true
            )
            URLCenter.excuteURL(activity, memory?.qurl)
            EventTrackAgent.onViewClicked(it)
        }
        likeAnimationView = LikeAnimationView(activity)
        val dt = JSONObject()
        dt.put("character_id", memory?.characterId)
        dt.put("memory_id", memory?.memoryBookId)
        // A missing statPageName is sent as an empty string in the card's exposure stat. The load
        // button gets its own fixed "load_memory" stat.
        StatisticsBinder.bind(
            holder.itemView,
            AppStaticButtonStat(
                statPageName ?: "",
                memory?.getX5String()
            )
        )
        StatisticsBinder.bind(
            loadView,
            AppStaticButtonStat("load_memory", memory?.getX5String())
        )

        // Rounded 16dp background in the same surface colour the mask fades into, so the fade
        // blends with the card.
        val memoryShapeDrawable =
            ColorDrawableUtils.ShapeDrawableBuilder().setCornerRadius(YWCommonUtil.dp2px(16f))
                .setSolidColor(
                    YWResUtil.getColor(
                        activity,
                        neutral_surface
                    )
                )
                .build()
        memoryContainer?.setBackground(memoryShapeDrawable)
        return true
    }

    /**
     * Clears old rows first, so rebinding a recycled holder does not append duplicates. Each
     * message becomes one inflated row. The first row has no top margin and later rows get 8dp. A
     * senderType of 1 takes the primary-surface background and any other value takes the neutral
     * one.
     */
    private fun renderMessages() {
        messageList?.removeAllViews()
        memory?.msgList?.forEachIndexed { index, message ->
            val v = View.inflate(messageList?.context, R.layout.mine_item_role_chat_memory_preview, null)
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(0, if (index == 0) 0 else YWCommonUtil.dp2px(8f), 0, 0)
            val roleNicknameView = v.findViewById<TextView>(R.id.tv_memory_preview_role_nickname)
            val chatContentView = v.findViewById<TextView>(R.id.tv_memory_preview_chat_content)
            roleNicknameView.text = "${message.senderUserName}:"
            chatContentView.text = message.text
            v.setBackgroundResource(
                if (message.senderType == 1) R.drawable.shape_round_solid_r8_primary_surface
                else R.drawable.shape_round_solid_r8_neutral_surface
            )
            messageList?.addView(v, params)
        }
    }

    /**
     * Returns the LiveData before the request finishes. The result arrives later through
     * postValue. operateType 3 means like and 4 means unlike. If activity is null no coroutine
     * starts, and the returned LiveData never emits.
     */
    private fun likeMemory(memoryId: String?, isLike: Boolean): LiveData<NetResult<LikeResp>> {
        Logger.i(logTag, "[likeMemory] invoked. memoryId=$memoryId isLike = $isLike", true)
        val result: MutableLiveData<NetResult<LikeResp>> = MutableLiveData()
        val req = LikeReq().apply {
            this.operateType = if (isLike) 3 else 4
            this.resourceId = memoryId
            this.businessType = UGCBizType.getFirstType()
        }
        activity?.lifecycleScope?.launch {
            val likeResult = YWRouter.getService(UGCApi::class.java).like(req)
            result.postValue(likeResult)
        }
        return result
    }

    /**
     * The view shows liked only when selfLike is exactly 1. A null count shows as 0.
     */
    private fun updateLikeView() {
        likeView?.let {
            Utils.bindLikeView(it, memory?.selfLike == 1, memory?.likeCount ?: 0L)
        }
    }

    /**
     * Reads everything from memory each time it is called, so it also redraws after the fields
     * change.
     */
    private fun bindData() {
        titleView?.text = memory?.tittle
        messageCountView?.text = "共${memory?.msgCount}条"
        // A missing or non-numeric createTime becomes 0 before formatting.
        val timeLong = memory?.createTime?.toLongOrNull() ?: 0L
        val time = YWTimeUtil.formatDateTime(timeLong)
        if (isOwner) {
            ownerAvatarView?.visibility = View.GONE
            ownerNameView?.visibility = View.GONE
        } else {
            ownerAvatarView?.visibility = View.VISIBLE
            ownerNameView?.visibility = View.VISIBLE
            YWImageLoader.displayImageSized(ownerAvatarView, memory?.owner?.userAvatar)
            ownerNameView?.text = memory?.owner?.userName
        }
        messageTimeView?.text = time
        // With no comments the label reads "回复"; otherwise it shows the count, so 5 comments show
        // "5".
        val commentS = if ((memory?.commentCount ?: 0L) == 0L) "回复" else memory?.commentCount.toString()
        commentView?.text = commentS
        commentView?.setOnClickListener {
            Logger.i(logTag, "[bindData] click commentView", true)
            // Exactly one of these flags is true. Zero comments opens the full view, and one or
            // more opens the latest comments.
            val isOpenAll = (memory?.commentCount ?: 0L) == 0L
            val isOpenLatest = (memory?.commentCount ?: 0L) > 0L
            YWRouter.getService(UGCApi::class.java).openDreamDetail(
                activity,
                memory?.memoryBookId ?: "",
                sourceId,
                isOpenLatest,
                isOpenAll
            )
            EventTrackAgent.onViewClicked(it)
        }
        updateLikeView()
        // Tapping like toggles the state and logs the click. The network work happens inside
        // toggleLike.
        likeView?.setOnClickListener {
            toggleLike()
            EventTrackAgent.onViewClicked(it)
        }
        // Message and participant rows are rebuilt last, after the header texts are set.
        renderMessages()
        renderParticipants()
    }

    /**
     * FragmentActivity is always a LifecycleOwner, so this guard only returns when no activity has
     * been bound yet.
     */
    private fun toggleLike() {
        if (activity !is LifecycleOwner) {
            return
        }
        // toLike is true whenever selfLike is not 1, including when it is null.
        val toLike = memory?.selfLike != 1
        if (toLike) {
            // 从未赞到赞时才播放动画
            likeAnimationView?.showIn(itemViewGroup)
            // Example: a likeCount of 7 becomes 8 with selfLike 1, before the server answers. The
            // animation plays only on this branch.
            memory?.likeCount = (memory?.likeCount ?: 0L) + 1
            memory?.selfLike = 1
        } else {
            memory?.likeCount = (memory?.likeCount ?: 0L) - 1
            memory?.selfLike = 0
        }
        updateLikeView()

        // Sends the new state, so a like sends operateType 3.
        val liveData =
            likeMemory(memory?.memoryBookId, memory?.selfLike == 1)
        liveData.observe(
            activity as LifecycleOwner
        ) { likeResp ->
            if (!(likeResp?.code == 0)) {
                ReaderToast.makeTextWithDuration(activity, likeResp?.msg, Toast.LENGTH_SHORT).show()
                // 回滚UI
                if (toLike) {
                    memory?.likeCount = (memory?.likeCount ?: 0L) - 1
                    memory?.selfLike = 0
                } else {
                    memory?.likeCount = (memory?.likeCount ?: 0L) + 1
                    memory?.selfLike = 1
                }
                updateLikeView()
            }
        }
    }

    /**
     * Clears and rebuilds one avatar-and-name row per character. Names longer than four characters
     * are cut to four plus "...", so "ABCDEFG" shows as "ABCD...". A null name shows as empty.
     */
    private fun renderParticipants() {
        participantsLayout?.removeAllViews()
        memory?.characterList?.forEach { ch ->
            val view = LayoutInflater.from(participantsLayout?.context)
                .inflate(R.layout.mine_chat_memory_participant_item, participantsLayout, false)
            val avatar = view.findViewById<ImageView>(R.id.chat_memory_participant_avatar)
            val name = view.findViewById<TextView>(R.id.chat_memory_participant_name)
            YWImageLoader.displayImageSized(avatar, ch.avatar)
            val fullName = ch.name ?: ""
            // A name of exactly four characters is shown in full, with no ellipsis.
            if (fullName.length <= 4) {
                name.text = fullName
            } else {
                try {
                    name.text = fullName.substring(0, 4) + "..."
                } catch (e: Exception) {
                    name.text = fullName
                }
            }
            participantsLayout?.addView(view)
        }
    }
}
