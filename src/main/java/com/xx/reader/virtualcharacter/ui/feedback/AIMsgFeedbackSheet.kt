/*
 * A bottom sheet where the user rates one AI chat message as liked or disliked, giving at least
 * one reason when it is disliked. createInstance packs the message identifiers and the initial
 * rating into arguments, which onViewCreated reads back into fields before wiring the reason list
 * and calling loadData. loadData fetches the dislike reasons through FeedbackViewModel, and
 * selectLikeOrNot redraws the two rating buttons, the reason list and the confirm state from the
 * shared likeOrNot field. On confirm, confirmClick checks the choice and postFeedback submits it,
 * dismissing the sheet only when the server answers with code 0.
 */
package com.xx.reader.virtualcharacter.ui.feedback

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qq.reader.common.stat.spider.AppStaticButtonStat
import com.qq.reader.common.utils.LottieUtil
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.qq.reader.statistics.data.DataSet
import com.xx.reader.virtualcharacter.databinding.VcDialogAiMsgFeedbackBinding
import com.xx.reader.virtualcharacter.ui.data.FeedbackType
import com.xx.reader.virtualcharacter.ui.data.MsgFeedbackReq
import com.xx.reader.virtualcharacter.ui.data.OptionBean
import com.ixlefen.baseutil.YWDeviceUtil
import com.ixlefen.dreamer.common.ui.dialog.AbstractBottomSheet
import com.ixlefen.dreamer.common.ui.widget.ReaderToast
import kotlin.jvm.JvmStatic
import org.json.JSONException
import org.json.JSONObject

class AIMsgFeedbackSheet : AbstractBottomSheet(), View.OnClickListener {
    private val feedbackOptionAdapter by lazy { FeedbackOptionAdapter() }
    /**
     * Scoped to this sheet through ViewModelProvider(this), so the model lives only as long as
     * this fragment.
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(FeedbackViewModel::class.java)
    }

    private var roomId: String? = null
    private var msgId: String? = null
    private var chatX5: String? = null
    private var binding: VcDialogAiMsgFeedbackBinding? = null
    /**
     * Holds the current rating and drives selectLikeOrNot, updateConfirmStatus, confirmClick and
     * the submit statistics; onViewCreated overwrites it from the arguments.
     */
    private var likeOrNot: Int? = FeedbackType.NONE.value
    private var msgTime: Long? = null
    private var msLastThreeNum: Int? = null
    private var random: Long? = null

    /**
     * A null or non-JSON chatX5 starts from an empty object. The three keys
     * overwrite any keys of the same name already in chatX5. Options are joined with "/", so
     * ["A","B"] becomes "A/B" and an empty list becomes "".
     */
    private fun buildX5Json(isLikeOrNot: Int?, options: List<String>): String {
        // Both failures only print the stack trace, so a stats payload is always returned even
        // from bad input.
        val json = try {
            JSONObject(this.chatX5 ?: "")
        } catch (e: JSONException) {
            e.printStackTrace()
            JSONObject()
        }
        try {
            json.put("msg_seq", msgId)
            json.put("feedback_type", isLikeOrNot)
            json.put("feeddetail", options.joinToString("/"))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return json.toString()
    }

    /**
     * A like is sent with no reasons, and a dislike needs at least one checked reason. With no
     * rating chosen, only a toast is shown and nothing is posted.
     */
    private fun confirmClick() {
        if (likeOrNot == FeedbackType.LIKE.value) {
            postFeedback(FeedbackType.LIKE.value, emptyList())
        } else if (likeOrNot == FeedbackType.DISLIKE.value) {
            val selectedTexts = feedbackOptionAdapter.getSelectedTexts()
            if (selectedTexts.isEmpty()) {
                ReaderToast.makeTextWithDuration(activity, "请选择不满意的原因", 0).show()
                return
            }
            postFeedback(FeedbackType.DISLIKE.value, selectedTexts)
        } else {
            ReaderToast.makeTextWithDuration(activity, "请选择您的评价", 0).show()
        }
    }

    private fun getConfirmButtonHeight(): Int {
        val confirmTv = this.binding?.confirmTv

        // Returns the button height plus its top and bottom margins, or 0 before the binding
        // exists. For example, height 44, top margin 12 and bottom margin 8 give 64. Margins count
        // as 0 if the layout params carry none.
        return confirmTv?.run {
            height + ((layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) +
                    ((layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
        } ?: 0
    }

    private fun loadData() {
        showLoading()
        // Hides the reason area while loading without changing likeOrNot, so the stored rating can
        // be reapplied once options arrive.
        selectLikeOrNot(FeedbackType.NONE.value)
        viewModel.queryDislikeReasonList().observe(this, { result ->
            val reasons = result?.data?.disLikeReasonList
            // A non-zero code, a null list or an empty list are all treated as failure. The
            // failure view offers a retry that runs loadData again.
            if (result?.code != 0 || reasons == null || reasons.isEmpty()) {
                showFailView()
                ReaderToast.makeTextWithDuration(activity, result?.msg, 0).show()
                return@observe
            }
            val pos = reasons.mapTo(ArrayList(reasons.size)) {
                OptionBean(it)
            }
            showContent()
            feedbackOptionAdapter.setOptions(pos)
            // Reapplies the stored rating, for example a dislike passed in the arguments, now that
            // the reason list has content.
            selectLikeOrNot(likeOrNot)
        })
    }

    private fun postFeedback(isLikeOrNot: Int, options: List<String>) {
        val param = MsgFeedbackReq(
            this.roomId,
            this.msgId,
            isLikeOrNot,
            options,
            msgTime,
            msLastThreeNum,
            random
        )
        // On a non-zero code, the server message is toasted and the sheet stays open so the user
        // can retry. dismissAllowingStateLoss lets the dismiss go through even if the fragment
        // state has already been saved.
        viewModel.postFeedback(param).observe(this, { result ->
            if (result?.code != 0) {
                ReaderToast.makeTextWithDuration(activity, result?.msg, 0).show()
                return@observe
            }
            ReaderToast.makeTextWithDuration(activity, "感谢您的反馈", 0).show()
            dismissAllowingStateLoss()
        })
    }

    private fun selectLikeOrNot(isLikeOrNot: Int?) {
        when (isLikeOrNot) {
            FeedbackType.LIKE.value -> {
                binding?.likeLayout?.isSelected = true
                binding?.dislikeLayout?.isSelected = false
                binding?.dislikeDescTv?.visibility = View.GONE
                binding?.dislikeOptionRv?.visibility = View.GONE
                // Posted to the root so the layout change runs after the current layout pass.
                // WRAP_CONTENT also clears any height cap left by an earlier dislike.
                binding?.root?.post {
                    binding?.scrollView?.layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                    )
                }
            }
            FeedbackType.DISLIKE.value -> {
                binding?.likeLayout?.isSelected = false
                binding?.dislikeLayout?.isSelected = true
                binding?.dislikeDescTv?.visibility = View.VISIBLE
                binding?.dislikeOptionRv?.visibility = View.VISIBLE
                // Each time dislike is picked, earlier reason choices are wiped and must be
                // checked again.
                feedbackOptionAdapter.clearSelection()
                // Posted so the scroll view has been measured. If the binding is gone, the block
                // returns early.
                binding?.root?.post {
                    val layoutParams = binding?.scrollView?.layoutParams
                    val scrollViewHeight = binding?.scrollView?.height ?: return@post
                    // limit the options area so the sheet fits on screen
                    val maxHeight = minOf(
                        scrollViewHeight,
                        YWDeviceUtil.getScreenHeight() - bottomSheetPaddingTop - headGroupHeight - getConfirmButtonHeight()
                    )
                    Logger.i(TAG, "dislike scrollViewHeight = $scrollViewHeight, maxHeight = $maxHeight")
                    layoutParams?.height = maxHeight
                    binding?.scrollView?.layoutParams = layoutParams
                }
            }
            else -> {
                binding?.likeLayout?.isSelected = false
                binding?.dislikeLayout?.isSelected = false
                binding?.dislikeDescTv?.visibility = View.GONE
                binding?.dislikeOptionRv?.visibility = View.GONE
                binding?.root?.post {
                    binding?.scrollView?.layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                    )
                }
            }
        }
        // Runs on every path, so the confirm state always follows the latest rating.
        updateConfirmStatus()
    }

    private fun showContent() {
        binding?.loadingView?.visibility = View.GONE
        binding?.emptyView?.visibility = View.GONE
        binding?.groupView?.visibility = View.VISIBLE
    }

    private fun showFailView() {
        binding?.loadingView?.visibility = View.GONE
        binding?.emptyView?.run {
            visibility = View.VISIBLE
            setTitleVisible(true)
            setButtonVisible(true)
            // The retry button reruns the whole load, including the loading view and the rating
            // reset.
            setButton {
                loadData()
            }
        }
        binding?.groupView?.visibility = View.GONE
    }

    private fun showLoading() {
        binding?.loadingView?.visibility = View.VISIBLE
        binding?.emptyView?.visibility = View.GONE
        binding?.groupView?.visibility = View.GONE
        LottieUtil.playLoadingAnimation(context, binding?.loadingView)
        binding?.loadingView?.playAnimation()
    }

    private fun updateConfirmStatus() {
        // The selected state is only visual: confirmTv stays clickable, and confirmClick does its
        // own checks.
        val isSelected = when (likeOrNot) {
            FeedbackType.LIKE.value -> true
            FeedbackType.DISLIKE.value -> feedbackOptionAdapter.getSelectedTexts().isNotEmpty()
            else -> false
        }
        binding?.confirmTv?.isSelected = isSelected
    }

    override fun collect(control: DataSet?) {
        super.collect(control)
        // Adds fixed page keys to every statistics set this sheet collects.
        control?.put2("pdid", "ai_chat_page")
        control?.put2("x2", "0")
    }

    override fun createView(rootLayout: FrameLayout): View? {
        // The view is inflated without attaching it to rootLayout. The binding is kept because
        // every other method reaches its views through it.
        binding = VcDialogAiMsgFeedbackBinding.inflate(LayoutInflater.from(rootLayout.context))
        return binding?.root
    }

    override fun onClick(v: View?) {
        when (v) {
            binding?.likeLayout -> {
                likeOrNot = FeedbackType.LIKE.value
                selectLikeOrNot(likeOrNot)
            }
            binding?.dislikeLayout -> {
                likeOrNot = FeedbackType.DISLIKE.value
                selectLikeOrNot(likeOrNot)
            }
            binding?.confirmTv -> {
                confirmClick()
            }
        }
        // Tracking runs after handling, for every clicked view, including views not matched above.
        EventTrackAgent.trackView(v)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        headIconClickDismiss()
        headBodyVisible(false)
        headGravity(Gravity.CENTER)
        headTitle?.text = "请给出对此条消息的反馈"
        arguments?.apply {
            roomId = getString(BUNDLE_ROOM_ID)
            chatX5 = getString(BUNDLE_CHAT_X5)
            msgId = getString(BUNDLE_MSG_ID)
            // When the key is absent, the rating falls back to NONE. The long and int reads fall
            // back to 0, so these fields are never null after this block.
            likeOrNot = getInt(BUNDLE_IS_LIKE, FeedbackType.NONE.value)
            msgTime = getLong(BUNDLE_SINGLE_CHAT_MSG_TIME)
            msLastThreeNum = getInt(BUNDLE_SINGLE_CHAT_LAST_THREE_NUMBER)
            random = getLong(BUNDLE_SINGLE_CHAT_RANDOM)
        }
        binding?.dislikeOptionRv?.run {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = feedbackOptionAdapter
        }
        // Any full or ranged change the adapter reports refreshes the confirm state, so a dislike
        // becomes confirmable once a reason is checked.
        feedbackOptionAdapter.registerAdapterDataObserver(object :
            RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                updateConfirmStatus()
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                super.onItemRangeChanged(positionStart, itemCount)
                updateConfirmStatus()
            }
        })
        binding?.likeLayout?.setOnClickListener(this)
        binding?.dislikeLayout?.setOnClickListener(this)
        binding?.confirmTv?.setOnClickListener(this)

        // Called after the adapter, its observer and the click listeners are set up, so the first
        // results land in a ready list.
        loadData()
        StatisticsBinder.bind(binding?.confirmTv,
            object :
                AppStaticButtonStat("submit") {
                override fun collect(set: DataSet?) {
                    super.collect(set)
                    // Evaluated when the submit event is collected, so x5 reflects the rating and
                    // reasons at click time, not at setup.
                    set?.put2("x5", buildX5Json(likeOrNot, feedbackOptionAdapter.getSelectedTexts()))
                }
            })
    }

    companion object {
        const val TAG = "AIMsgFeedbackSheet"

        private const val BUNDLE_ROOM_ID = "bundle_room_id"
        private const val BUNDLE_CHAT_X5 = "bundle_chat_x5"
        private const val BUNDLE_MSG_ID = "bundle_msg_id"
        private const val BUNDLE_IS_LIKE = "bundle_is_like"

        private const val BUNDLE_SINGLE_CHAT_MSG_TIME = "bundle_single_chat_msg_time"
        private const val BUNDLE_SINGLE_CHAT_LAST_THREE_NUMBER =
            "bundle_single_chat_last_three_number"
        private const val BUNDLE_SINGLE_CHAT_RANDOM = "bundle_single_chat_random"

        @JvmStatic
        fun createInstance(
            roomId: String?,
            msgId: String?,
            isLikeOrNot: Int,
            chatX5: String?,
            msTime: Long?,
            msLastThreeNum: Int?,
            random: Long?,
        ): AIMsgFeedbackSheet = AIMsgFeedbackSheet().apply {
            arguments = Bundle().apply {
                putString(BUNDLE_ROOM_ID, roomId)
                putString(BUNDLE_MSG_ID, msgId)
                putInt(BUNDLE_IS_LIKE, isLikeOrNot)
                putString(BUNDLE_CHAT_X5, chatX5)
                putLong(BUNDLE_SINGLE_CHAT_MSG_TIME, msTime ?: 0)
                putInt(BUNDLE_SINGLE_CHAT_LAST_THREE_NUMBER, msLastThreeNum ?: 0)
                putLong(BUNDLE_SINGLE_CHAT_RANDOM, random ?: 0)
            }
        }
    }
}
