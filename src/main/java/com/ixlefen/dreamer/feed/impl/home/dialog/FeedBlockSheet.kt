/*
 * Presents a bottom sheet of block options for the characters passed in. convertData makes one
 * option per character and, when there is more than one character, adds a combined option covering
 * all of them. Tapping an option launches a feedback request on the main dispatcher with that
 * option's character ids. On success the sheet closes, shows a toast and hands the ids to
 * successCallback; a failed response or any exception only shows a failure toast and leaves the
 * sheet open.
 */
package com.ixlefen.dreamer.feed.impl.home.dialog

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.hook.view.HookTextView
import com.xx.reader.api.IgnoreProguard
import com.ixlefen.baseutil.dp2px
import com.ixlefen.baseutil.getColorCompat
import com.ixlefen.dreamer.common.net.RetrofitFactory
import com.ixlefen.dreamer.common.ui.dialog.AbstractBottomSheet
import com.ixlefen.dreamer.common.ui.widget.ReaderToast
import com.ixlefen.dreamer.feed.R
import com.ixlefen.dreamer.feed.databinding.FeedDialogBlockBinding
import com.ixlefen.dreamer.feed.impl.FeedInterface
import com.ixlefen.dreamer.feed.impl.data.FeedCharacter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FeedBlockSheet : AbstractBottomSheet() {

    companion object {
        const val TAG = "FeedBlockSheet"

        private const val BUNDLE_DATA = "bundle_data"

        fun newInstance(characterList: ArrayList<FeedCharacter>): FeedBlockSheet {
            val sheet = FeedBlockSheet()
            val bundle = Bundle()
            bundle.putSerializable(BUNDLE_DATA, characterList)
            sheet.arguments = bundle
            return sheet
        }
    }

    /**
     * 屏蔽成功的回调
     */
    var successCallback: ((List<String>) -> Unit)? = null

    /**
     * Holds the binding created in createView; the view setup reaches it through safe calls, so a
     * null binding skips work instead of throwing.
     */
    private var binding: FeedDialogBlockBinding? = null

    override fun createView(parentView: FrameLayout): View? {

        binding = FeedDialogBlockBinding.inflate(LayoutInflater.from(parentView.context))

        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        headGroupVisible(false)
        headDividerVisible(false)
        // Without a readable list the method returns here, which leaves the content layout empty
        // and also skips attaching the cancel listener below.
        val characterList =
            arguments?.getSerializable(BUNDLE_DATA) as? ArrayList<FeedCharacter> ?: return

        binding?.contentLayout?.apply {
            removeAllViews()
            val contentList = convertData(characterList)
            // Each option becomes a 48dp-high, centred text row that requests a block for its own
            // bean; rows after the first get an 8dp top margin.
            contentList.forEachIndexed { index, bean ->
                val itemView = HookTextView(this@FeedBlockSheet.context)
                itemView.text = bean.content
                itemView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                itemView.setTextColor(getColorCompat(R.color.neutral_content, itemView.context))
                itemView.gravity = Gravity.CENTER
                itemView.setOnClickListener {
                    blockCharacterRequest(bean)
                    EventTrackAgent.trackView(it)
                }
                val lp = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    dp2px(48)
                )
                if (index != 0) {
                    lp.topMargin = dp2px(8)
                }

                binding?.contentLayout?.addView(itemView, lp)
            }

        }

        binding?.cancelTv?.setOnClickListener {
            // dismissAllowingStateLoss lets the dismissal go through even after the host's state
            // has been saved.
            dismissAllowingStateLoss()
            EventTrackAgent.trackView(it)
        }

    }

    private fun convertData(characterList: ArrayList<FeedCharacter>): ArrayList<BlockBean> {
        val c_names = ArrayList<String?>()
        val c_ids = ArrayList<String>()
        val list = ArrayList<BlockBean>()
        characterList.forEach {
            c_names.add(it.name)
            // A missing characterId is added as an empty string, so positions in c_ids still line
            // up with c_names.
            c_ids.add(it.characterId ?: "")
            list.add(
                BlockBean(
                    characterIds = listOf(it.characterId ?: ""),
                    content = "屏蔽\"${it.name}\"",
                    characterName = it.name ?: ""
                )
            )
        }
        // A single character gets only its own option; for two or more, a combined option is
        // appended last. For names A and B the loop yields content 同时屏蔽"A"和B, name text A和B, and
        // the ids of both characters.
        if (characterList.size > 1) {
            val contentBuilder = StringBuilder()
            val namesBuilder = StringBuilder()
            contentBuilder.append("同时屏蔽")
            c_names.forEachIndexed { index, s ->
                if(index != c_names.size - 1){
                    contentBuilder.append("\"${s}\"和")
                    namesBuilder.append("${s}和")
                }else{
                    contentBuilder.append(s)
                    namesBuilder.append(s)
                }
            }
            val blockNameStr = contentBuilder.toString()
            val characterNames = namesBuilder.toString()
            list.add(
                BlockBean(
                    characterIds = c_ids,
                    content = blockNameStr,
                    characterName = characterNames
                )
            )
        }
        return list
    }


    private fun blockCharacterRequest(bean: BlockBean) {
        // Returns without a request if the option carries no id list; convertData sets one on
        // every bean it builds.
        val ids = bean.characterIds ?: return
        @Suppress("OPT_IN_USAGE")
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val api = RetrofitFactory.getRetrofit().create(FeedInterface::class.java)
                val requestBody = FeedInterface.FeedbackReq.createBlockReq(ids)
                val response = api.postFeedback(requestBody)
                if (response.isSuccess()) {
                    // Dismisses first, then shows the server message or a fallback naming the
                    // blocked character(s), and only after that notifies the caller with the ids.
                    dismissAllowingStateLoss()
                    ReaderToast.makeTextWithDuration(
                        context,
                        response.msg ?: "已屏蔽${bean.characterName}的动态",
                        Toast.LENGTH_SHORT
                    ).show()
                    successCallback?.invoke(ids)
                } else {
                    blockFail(response.msg)
                }
            } catch (exception: Exception) {
                // Any exception thrown while creating the API, building the request or calling
                // postFeedback ends here and is handled like a failed response with no message.
                exception.printStackTrace()
                blockFail()
            }
        }

    }

    /**
     * Falls back to a generic failure text when no message is given; the sheet is not dismissed,
     * so the user can tap an option again.
     */
    private fun blockFail(msg: String? = null) {
        ReaderToast.makeTextWithDuration(context, msg ?: "屏蔽失败", Toast.LENGTH_SHORT).show()
    }

    /**
     * One selectable block option: the ids sent to the server, the row label, and the name text
     * used in the success toast.
     */
    data class BlockBean(
        var characterIds: List<String>? = null,
        var content: String? = null,
        var characterName: String? = null
    ) : IgnoreProguard()

}
