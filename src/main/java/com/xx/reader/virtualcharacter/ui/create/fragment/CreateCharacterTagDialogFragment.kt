/*
 * Runs a bottom sheet where the user picks tags for a character, combining preset tags loaded from
 * the server with custom tags typed into a second dialog. On view creation the arguments supply a
 * character id and earlier picks. setChipGroup fetches tag categories, initTagListView builds a
 * title and a wrapping chip row for each category, and matchFirstTagList marks earlier picks that
 * match a preset chip by name while showing the rest as custom chips. selectList holds every
 * picked tag and arbitraryList only the custom ones; chip taps and onDataPass from the custom
 * dialog change both and refresh the count in the title, gated by tagMaxLimit. The confirm button
 * hands selectList to the CallBackTagListListener and closes the sheet.
 */
package com.xx.reader.virtualcharacter.ui.create.fragment

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.qq.reader.common.stat.spider.AppStaticButtonStat
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.qq.reader.statistics.data.DataSet
import com.qq.reader.statistics.hook.view.HookTextView
import com.tencent.imsdk.base.ThreadUtils
import com.xx.reader.virtualcharacter.R
import com.xx.reader.virtualcharacter.net.VCServerUrl
import com.xx.reader.virtualcharacter.ui.create.model.bean.Createtag
import com.xx.reader.virtualcharacter.ui.create.model.bean.TagInfo
import com.xx.reader.virtualcharacter.ui.create.model.bean.TagType
import com.ixlefen.baseutil.YWCommonUtil
import com.ixlefen.baseutil.YWDeviceUtil
import com.ixlefen.baseutil.YWResUtil
import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolTask
import com.ixlefen.component.imageloader.util.dpToPx
import com.ixlefen.component.task.ReaderTaskHandler
import com.ixlefen.dreamer.common.net.NetResult
import com.ixlefen.dreamer.common.ui.dialog.AbstractBottomSheet
import com.ixlefen.dreamer.common.ui.dialog.LoadingDialog
import com.ixlefen.dreamer.common.ui.widget.ReaderToast
import java.io.Serializable
import kotlin.math.min

/**
 * Implements DataPassListener so that the custom tag dialog it opens can hand each new tag back
 * through onDataPass.
 */
class CreateCharacterTagDialogFragment : AbstractBottomSheet(),
    CreateArbitraryTagDialogFragment.DataPassListener {
    /**
     * Count shown in the title. Only preset chip taps update it; other paths write the title from
     * selectList's size directly. It starts at 0, so the title reads 0 before the tags load, even
     * when earlier picks were passed in.
     */
    private var selectTag: Int? = 0
    /**
     * Character id from the arguments. When it is non-empty it is sent as the characterId query
     * parameter of the tag request.
     */
    private var mCharacterId: String? = null
    /**
     * Earlier picks as passed in the arguments. It is read only to seed selectList and to be
     * matched against the loaded chips, and is not modified afterwards.
     */
    private var mSelectList: MutableList<TagInfo>? = ArrayList()
    /**
     * For each tag category this holds a title TextView followed by a FlexboxLayout of chips;
     * matching code looks only at the FlexboxLayout children.
     */
    private var tagContainerLL: LinearLayout? = null

    //确定按钮
    private var okBtn: TextView? = null

    /**
     * Row for custom tags. updateArbitraryView only appends chips to it, and each chip's own touch
     * handler removes that chip.
     */
    private var tagViewArbitraryFlexLayout: FlexboxLayout? = null
    /**
     * Shown only while there are no custom tags; once one exists, the right label takes over
     * opening the custom dialog.
     */
    private var arbitraryButton: TextView? = null
    private var arbitraryLeft: TextView? = null
    private var arbitraryRight: TextView? = null

    /**
     * Every picked tag, preset and custom. Its size is the count checked against tagMaxLimit, and
     * it is what the confirm button reports.
     */
    private var selectList: MutableList<TagInfo>? = ArrayList()
    /**
     * Custom tags only, also present in selectList. Whether it is empty decides which custom tag
     * controls are visible.
     */
    private var arbitraryList: MutableList<TagInfo>? = ArrayList()
    /**
     * Passed to the custom tag dialog. It is replaced by the server's tagWordCountLimit once tags
     * load, and that value may be null.
     */
    private var arbitraryTagCount: Int? = 5
    /**
     * Upper bound on selectList's size. It is replaced by the server value, falling back to 5 when
     * the response omits it.
     */
    private var tagMaxLimit: Int? = 5

    /**
     * Set by newInstance on the instance itself, not in the arguments Bundle; receives selectList
     * on confirm.
     */
    private var mCallBackTagListListener: CallBackTagListListener? = null

    private var scrollView: NestedScrollView? = null

    /**
     * Caps the scroll view's height so the sheet fits on screen. The work is posted so that the
     * view's height is read after layout.
     */
    private fun adapterExceedDesignHeight() {
        scrollView?.let { vsv ->
            vsv.post {
                val bottomSpace = 180.dpToPx(vsv.context)

                val body = bottomSheetPaddingTop + headGroupHeight

                // E.g. a 2400px screen, 300px of sheet padding plus head group, and 180dp at
                // density 3 (540px) give 1560.
                val maxHeight = YWDeviceUtil.getScreenHeight() - body - bottomSpace

                val contentViewHeight: Int = vsv.height

                // A content height of 1800 shrinks to 1560 under that cap, while a content height
                // of 1000 is kept as is.
                val finalHeight = min(contentViewHeight, maxHeight)
                Logger.i(TAG, "contentViewHeight = $contentViewHeight, maxHeight = $finalHeight")

                // Assigning layoutParams back, rather than only editing the object, makes the view
                // request a new layout with the new height.
                vsv.layoutParams = vsv.layoutParams.apply {
                    height = finalHeight
                }
            }

        }
    }

    companion object {
        private const val TAG = "CreateCharacterTagDialog"
        private const val BUNDLE_KEY_CHARACTER = "BUNDLE_KEY_CHARACTER"
        private const val BUNDLE_KEY_CHARACTER_TAG_LIST = "BUNDLE_KEY_CHARACTER_TAG_LIST"
        val bundleKeyCharacter: String
            get() = BUNDLE_KEY_CHARACTER

        val bundleKeyCharacterTagList: String
            get() = BUNDLE_KEY_CHARACTER_TAG_LIST

        /**
         * The character id and earlier picks travel in the arguments Bundle. A list that is not
         * Serializable is stored as null, so no earlier picks are restored.
         */
        fun newInstance(
            listener: CallBackTagListListener?,
            character: String?,
            activityTagList: List<TagInfo>?
        ): CreateCharacterTagDialogFragment {
            val args = Bundle()
            args.putString(
                BUNDLE_KEY_CHARACTER,
                character
            )
            args.putSerializable(
                BUNDLE_KEY_CHARACTER_TAG_LIST,
                activityTagList as? Serializable
            )
            val fragment = CreateCharacterTagDialogFragment()
            fragment.mCallBackTagListListener = listener
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Receives the final selection only when the confirm button is tapped; error dismissals and
     * other closes do not call it.
     */
    interface CallBackTagListListener {
        fun onTagListConfirmed(tagList: List<TagInfo>)
    }


    /**
     * Inflates without a parent, so root layout params from the layout file are not applied;
     * parentView is not used.
     */
    override fun createView(parentView: FrameLayout): View? {
        val inflate: View =
            LayoutInflater.from(context).inflate(R.layout.vc_dialog_create_character_tag, null)
        return inflate
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        headBodyVisible(false)
        headIconClickDismiss()//关闭按钮
        headGravity(Gravity.CENTER)
        // initView comes last because it looks up views in the inflated layout and writes the
        // header title.
        initView()
    }

    /**
     * Tags this sheet's statistics with the page id of the character creation page.
     */
    override fun collect(dataSet: DataSet?) {
        dataSet?.put2(
            "pdid",
            "ai_character_create_page"
        )
    }

    @SuppressLint("ResourceAsColor")
    private fun initView() {
        mCharacterId = arguments?.getString(BUNDLE_KEY_CHARACTER)
        mSelectList =
            arguments?.getSerializable(BUNDLE_KEY_CHARACTER_TAG_LIST) as? MutableList<TagInfo>

        // selectList gets its own copy, so picks made here never change mSelectList. An empty or
        // missing list yields a fresh empty list.
        selectList = mSelectList?.takeIf { it.isNotEmpty() }?.toMutableList() ?: ArrayList()
        // Written before the tags load, with the default limit of 5; matchFirstTagList rewrites it
        // with the real count and limit.
        headTitle?.text = "添加标签 （ " + selectTag + " / " + tagMaxLimit + " ）"
        tagContainerLL = view?.findViewById<LinearLayout?>(R.id.tag_container_ll)
        tagViewArbitraryFlexLayout =
            view?.findViewById<FlexboxLayout?>(R.id.vc_dialog_character_tag_arbitrary_chip_group_characteristic)
        arbitraryButton =
            view?.findViewById<TextView?>(R.id.vc_dialog_character_tag_title_custom_tag)
        arbitraryLeft =
            view?.findViewById<TextView?>(R.id.vc_dialog_character_tag_title_arbitrary_tag_left)
        arbitraryRight =
            view?.findViewById<TextView?>(R.id.vc_dialog_character_tag_title_add_arbitrary_tag_right)
        // Uses >= so the dialog cannot open once the limit is reached; e.g. limit 5 with 5 picks
        // shows the limit toast instead.
        arbitraryButton?.setOnClickListener { v: View? ->
            if ((selectList?.size ?: 0) >= tagMaxLimit!!) {
                ReaderToast.makeTextWithDuration(
                    context, "最多添加" + tagMaxLimit + "个标签哦", 0
                ).show()
                EventTrackAgent.trackView(v)
                return@setOnClickListener
            }
            // The custom dialog gets the word count limit and this fragment as its
            // DataPassListener, so a new tag comes back through onDataPass.
            val arbitraryTagDialog = CreateArbitraryTagDialogFragment.newInstance(
                arbitraryTagCount,
                this
            )
            arbitraryTagDialog.show(parentFragmentManager, null)
            EventTrackAgent.trackView(v)
        }
        okBtn = view?.findViewById<TextView?>(R.id.vc_dialog_character_tag_title_custom)
        StatisticsBinder.bind(
            okBtn,
            AppStaticButtonStat(
                "confirm_tag"
            )
        )
        // Passes selectList itself, not a copy, to the listener, then closes the sheet.
        okBtn?.setOnClickListener { v: View? ->
            selectList?.let {
                mCallBackTagListListener?.onTagListConfirmed(it)
            }
            dismiss()
            EventTrackAgent.trackView(v)
        }
        scrollView = view?.findViewById(R.id.vc_dialog_character_tag_scrollview)
        // Starts the tag request. updateArbitraryView then runs with the still empty custom list,
        // so the add button shows until the response arrives.
        setChipGroup()
        updateArbitraryView(arbitraryList)
    }

    /**
     * Runs after the chips are built. For each earlier pick, every preset chip whose text equals
     * its name is styled as selected. Picks with no such chip are treated as custom tags.
     * selectList already holds all these picks from initView, so only arbitraryList and the views
     * change here.
     */
    private fun matchFirstTagList() {
        headTitle?.text = "添加标签 （ " + selectList?.size + " / " + tagMaxLimit + " ）"
        // Works on a copy, so removing matched entries leaves mSelectList intact.
        val selectedTag = mSelectList?.takeIf { it.isNotEmpty() }?.toMutableList() ?: ArrayList()
        val iterator = selectedTag.iterator()
        while (iterator.hasNext()) {
            val selectedTagInfo = iterator.next()
            var isMatch = false
            // Titles are plain TextViews placed directly in tagContainerLL and are skipped; only
            // chips inside a FlexboxLayout are compared.
            for (m in 0 until (tagContainerLL?.childCount ?: 0)) {
                val childView = tagContainerLL?.getChildAt(m)
                if (childView is FlexboxLayout) {
                    for (n in 0 until childView.childCount) {
                        val child = childView.getChildAt(n)
                        if (child is TextView) {
                            if (child.text == selectedTagInfo.tagName) {
                                // isSelected is what the chip click handler reads to decide
                                // between selecting and deselecting.
                                child.isSelected = true
                                child.setTextColor(YWResUtil.getColor(context, R.color.primary_content))
                                child.setBackgroundResource(R.drawable.shape_round_solid_r16_primary_surface)
                                isMatch = true
                            }
                        }
                    }
                }
            }
            // Removal happens only after all rows are scanned, so a name that appears in several
            // categories selects each of those chips.
            if(isMatch) iterator.remove()
        }
        // E.g. with earlier picks A and B where only A is a preset chip: A is selected in its row,
        // and B is added to arbitraryList and drawn as a custom chip.
        if (selectedTag.isNotEmpty()) {
            arbitraryList?.addAll(selectedTag)
            updateArbitraryView(selectedTag)
        }
    }

    /**
     * Fetches tag categories and limits. A loading dialog covers the request, and both callbacks
     * move to the UI thread before dismissing it or touching views.
     */
    private fun setChipGroup() {
        val loadingDialog = context?.let {
            LoadingDialog(
                it
            )
        }
        loadingDialog?.show()
        val readerNetTask = ReaderProtocolJSONTask(object : ReaderJSONNetTaskListener {
            @SuppressLint("ResourceType")
            override fun onConnectionRecieveData(
                task: ReaderProtocolTask?,
                json: String?,
                what: Long
            ) {
                ThreadUtils.runOnUiThread {
                    loadingDialog?.dismiss()
                    val gson = Gson()
                    // The TypeToken keeps the generic NetResult<Createtag> type, so Gson can fill
                    // in data.
                    val type = object : TypeToken<NetResult<Createtag?>?>() {}.type
                    var result: NetResult<Createtag?>?
                    try {
                        result = gson.fromJson(json, type)
                        // When the response parses but has no data, nothing is built and the sheet
                        // stays open with an empty tag area.
                        result?.data?.let {
                            val tagTypeList = it.tagTypeList
                            arbitraryTagCount = it.tagWordCountLimit
                            // Limits are set before initTagListView, so the title written through
                            // matchFirstTagList already shows the server limit.
                            tagMaxLimit = it.tagMaxLimit ?: 5
                            initTagListView(tagTypeList)
                        }
                    } catch (e: Exception) {
                        loadingDialog?.dismiss()
                        ReaderToast.makeTextWithDuration(
                            context, "获取标签失败，请稍后重试", 0
                        ).show()
                        dismiss()
                        e.printStackTrace()
                        Logger.e(
                            "CreateCharacterTagDialog",
                            "NetResult<Createtag> from json failed. ${e.message}",
                            true
                        )
                    }
                }
            }

            override fun onConnectionError(task: ReaderProtocolTask?, e: Exception?) {
                ThreadUtils.runOnUiThread {
                    loadingDialog?.dismiss()
                    ReaderToast.makeTextWithDuration(
                        context, "网络异常，请稍后重试", 0
                    ).show()
                    dismiss()
                }
                // Logging runs on the callback's own thread, outside the posted block.
                e?.printStackTrace()
                Logger.e("CreateCharacterTagDialog", "NetResult<ChatListResponse> from json failed. ${e?.message}", true)
            }
        })
        // E.g. characterId 42 gives tagUrl followed by ?characterId=42; a null or empty id sends
        // the bare tagUrl.
        var url: kotlin.String? =
            (VCServerUrl.CharacterHome.tagUrl + (if (mCharacterId.isNullOrEmpty()) "" else "?characterId=${mCharacterId}"))
        readerNetTask.setUrl(url)
        ReaderTaskHandler.getInstance().addTask(readerNetTask)
    }

    /**
     * Rebuilds the category rows from scratch; a null list or a detached fragment leaves the view
     * as it is. After the rows exist it restores earlier picks and then limits the scroll height.
     * The height step comes last so that the measured height includes every row.
     */
    internal fun initTagListView(tagTypeList: List<TagType>?) {
        if (tagTypeList == null) return
        val context = this.context ?: return
        tagContainerLL?.removeAllViews()
        tagTypeList.forEach {
            val tagTypeTextView = HookTextView(context).apply {
                text = it.tagTypeName
                setTextColor(YWResUtil.getColor(context,R.color.neutral_content))
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            }
            tagContainerLL?.addView(
                tagTypeTextView, LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = 12.dpToPx(context)
                }
            )
            val flexboxLayout = FlexboxLayout(context).apply {
                alignContent = com.google.android.flexbox.AlignContent.STRETCH
                alignItems = com.google.android.flexbox.AlignItems.FLEX_START
                // In FlexboxLayout's constants, 1 is wrap and 0 is flex-start, so chips flow onto
                // new lines from the start edge.
                flexWrap = 1
                justifyContent = 0
            }
            it.tagList.forEach { tag ->
                val textView = generateFlexLayoutTextView(tag)
                flexboxLayout.addView(textView)
            }
            tagContainerLL?.addView(
                flexboxLayout, LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = 12.dpToPx(context)
                    bottomMargin = 4.dpToPx(context)
                }
            )
        }
        matchFirstTagList()
        adapterExceedDesignHeight()
    }

    /**
     * Builds an unselected preset chip bound to one TagInfo; its click handler toggles that
     * TagInfo in selectList.
     */
    private fun generateFlexLayoutTextView(tagInfo: TagInfo) = HookTextView(context).apply {
        text = tagInfo.tagName
        setTextColor(YWResUtil.getColor(context,R.color.neutral_content_medium_p48))
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        setPadding(
            YWCommonUtil.dp2px(12f),
            YWCommonUtil.dp2px(6f),
            YWCommonUtil.dp2px(12f),
            YWCommonUtil.dp2px(6f)
        )
        setBackgroundResource(R.drawable.shape_round_solid_r16_neutral_surface_medium)
        setOnClickListener { v ->
            if (!v.isSelected && (selectList?.size ?: 0) >= tagMaxLimit!!) {
                ReaderToast.makeTextWithDuration(
                    context, "最多添加" + tagMaxLimit + "个标签哦", 0
                ).show()
                EventTrackAgent.trackView(v)
                return@setOnClickListener
            }
            // The style is chosen from the state before the toggle below, so a selected chip turns
            // neutral and an unselected one turns primary.
            if (v.isSelected) {
                setTextColor(YWResUtil.getColor(context,R.color.neutral_content_medium_p48))
                setBackgroundResource(R.drawable.shape_round_solid_r16_neutral_surface_medium)
            } else {
                setTextColor(YWResUtil.getColor(context,R.color.primary_content))
                setBackgroundResource(R.drawable.shape_round_solid_r16_primary_surface)

            }
            v.isSelected = !v.isSelected
            if (v.isSelected) {
                selectList?.add(tagInfo)
            } else {
                // remove relies on TagInfo equality and drops the first equal entry.
                selectList?.remove(tagInfo)
            }
            selectTag = selectList?.size
            headTitle?.text = "添加标签 （ " + selectTag + " / " + tagMaxLimit + " ）"

            EventTrackAgent.trackView(v)
        }
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, YWCommonUtil.dp2px(28f)
        ).apply {
            setMargins(0, 0, YWCommonUtil.dp2px(8f), YWCommonUtil.dp2px(8f))
        }
        StatisticsBinder.bind(
            this,
            AppStaticButtonStat("choose_tag")
        )
    }

    /**
     * Switches the custom tag area between its empty and filled states and appends one chip for
     * each entry in list. Chips are only added here, so callers pass just the new tags. The first
     * check uses >, so a selection exactly at the limit still renders.
     */
    internal fun updateArbitraryView(list: List<TagInfo>?) {
        if (selectList?.size ?: 0 > tagMaxLimit!!) {
            ReaderToast.makeTextWithDuration(
                context, "最多添加" + tagMaxLimit + "个标签哦", 0
            ).show()
            return
        }
        // Visibility depends on arbitraryList, not on list; with an empty arbitraryList nothing
        // from list is drawn.
        if (arbitraryList.isNullOrEmpty()) {
            arbitraryButton?.visibility = View.VISIBLE
            arbitraryLeft?.visibility = View.GONE
            arbitraryRight?.visibility = View.GONE
            tagViewArbitraryFlexLayout?.visibility = View.GONE
        } else {
            arbitraryButton?.visibility = View.GONE
            arbitraryLeft?.visibility = View.VISIBLE
            arbitraryRight?.visibility = View.VISIBLE
            // The listener is set again on each call. It mirrors the add button and opens the
            // custom dialog unless the limit is reached.
            arbitraryRight?.setOnClickListener { view: View? ->
                if ((selectList?.size ?: 0) >= tagMaxLimit!!) {
                    ReaderToast.makeTextWithDuration(
                        context, "最多添加" + tagMaxLimit + "个标签哦", 0
                    ).show()
                    EventTrackAgent.trackView(view)
                    return@setOnClickListener
                }
                val arbitraryTagDialog = CreateArbitraryTagDialogFragment.newInstance(
                    arbitraryTagCount,
                    this
                )
                arbitraryTagDialog.show(parentFragmentManager, null)
                EventTrackAgent.trackView(view)
            }
            tagViewArbitraryFlexLayout?.visibility = View.VISIBLE
            // One cancel icon drawable is fetched per call and shared by every chip appended in
            // that call.
            val drawable = context?.let { ContextCompat.getDrawable(it, R.drawable.ic_create_arbitrary_tag_cancel) }
            if (list != null) {
                for (i in list.indices) {
                    tagViewArbitraryFlexLayout?.addView(drawable?.let { generateArbitraryTag(it, list[i]) })
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun generateArbitraryTag(drawable: Drawable, tagInfo: TagInfo?): TextView {
        val textView: TextView = HookTextView(context).apply {
            text = tagInfo?.tagName
            setTextSize(
                TypedValue.COMPLEX_UNIT_DIP, 12f
            )
            setPadding(
                YWCommonUtil.dp2px(12f),
                YWCommonUtil.dp2px(6f),
                YWCommonUtil.dp2px(12f),
                YWCommonUtil.dp2px(6f)
            )
            setBackgroundResource(R.drawable.shape_round_solid_r16_primary_surface)
            setTextColor(YWResUtil.getColor(context,R.color.primary_content))
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            setCompoundDrawables(null, null, drawable, null)
            compoundDrawablePadding = YWCommonUtil.dp2px(2f)

            // A tap released on the end drawable removes this tag
            setOnTouchListener { v, event ->
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Consuming the down event is what lets the matching up event reach this
                        // listener.
                        return@setOnTouchListener true
                    }
                    MotionEvent.ACTION_UP -> {
                        // Index 2 of compoundDrawables is the right-hand drawable set above.
                        val drawableEnd = compoundDrawables[2]
                        // The release counts as a tap on the icon when its x within the chip is at
                        // or beyond width minus icon width minus end padding. For example, width
                        // 300, icon 40 and padding 36 give 224. Any other release is consumed
                        // without effect.
                        if (drawableEnd != null && event?.x?.compareTo(
                                this.width - drawableEnd.bounds.width() - paddingEnd
                            )!! >= 0
                        ) {
                            tagViewArbitraryFlexLayout?.removeView(this)
                            // Removes every entry whose name equals this chip's text from both
                            // lists.
                            selectList?.removeAll { it.tagName == this.text.toString() }
                            arbitraryList?.removeAll { it.tagName == this.text.toString() }
                            headTitle?.text =
                                "添加标签 （ " + selectList?.size + " / " + tagMaxLimit + " ）"
                            // When the last custom chip is removed, the area goes back to showing
                            // the add button.
                            if (arbitraryList?.isEmpty() == true) {
                                updateArbitraryView(arbitraryList)
                            }
                        }
                        return@setOnTouchListener true
                    }
                }
                // Other actions, such as moves, are not consumed.
                false
            }
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, YWCommonUtil.dp2px(28f)
            ).apply {
                setMargins(0, 0, YWCommonUtil.dp2px(8f), YWCommonUtil.dp2px(8f))
            }
        }
        return textView
    }

    /**
     * Handles a tag typed in the custom dialog. A name that matches a preset chip or an existing
     * custom chip is handled by matchArbitraryTag and goes no further. Otherwise, below the limit,
     * the tag is added to both lists and drawn as one new custom chip.
     */
    override fun onDataPass(data: TagInfo) {
        if (matchArbitraryTag(data)) {
            return
        }
        if (selectList?.size ?: 0 >= tagMaxLimit!!) {
            ReaderToast.makeTextWithDuration(
                context, "最多添加" + tagMaxLimit + "个标签哦", 0
            ).show()
            return
        }
        selectList?.add(data)
        arbitraryList?.add(data)
        // Reverses the whole list on every addition; e.g. [a, b] plus c becomes [c, b, a]. The
        // shown code reads this list only for removal and emptiness checks.
        arbitraryList?.reverse()
        // This local list shadows the field, so updateArbitraryView appends just the new chip.
        val arbitraryList = arrayListOf(data)
        headTitle?.text = "添加标签 （ " + selectList?.size + " / " + tagMaxLimit + " ）"
        updateArbitraryView(arbitraryList)
    }

    /**
     * Returns true when the tag needs no new custom chip. That is the case when a preset chip with
     * the same name is selected by judgeTagIsContained, or when a duplicate of a preset or custom
     * chip is reported with a toast.
     */
    fun matchArbitraryTag(it: TagInfo): Boolean {
        for (m in 0 until (tagContainerLL?.childCount ?: 0)) {
            val childView = tagContainerLL?.getChildAt(m)
            if (childView is FlexboxLayout) {
                for (n in 0 until childView.childCount) {
                    val info = childView.getChildAt(n)
                    if (info is TextView) {
                        if (judgeTagIsContained(info, it)) return true
                    }
                }
            }
        }
        // Custom chips are compared by their text, which is the tagName they were built from.
        for (i in 0 until (tagViewArbitraryFlexLayout?.childCount ?: 0)) {
            val child = tagViewArbitraryFlexLayout?.getChildAt(i)
            if ((child as TextView).text == it.tagName) {
                ReaderToast.makeTextWithDuration(
                    context, "这个标签已经添加过啦", 0
                ).show()
                return true
            }
        }
        return false
    }

    /**
     * Matches a chip's text against the tag name. A selected match only shows the duplicate toast.
     * An unselected match is selected, and the passed TagInfo is added to selectList. Either kind
     * of match returns true.
     */
    private fun judgeTagIsContained(
        info: TextView,
        it: TagInfo
    ): Boolean {
        return if (info.text == it.tagName) {
            if (info.isSelected) {
                ReaderToast.makeTextWithDuration(
                    context, "这个标签已经添加过啦", 0
                ).show()
            } else {
                info.isSelected = !info.isSelected
                info.setTextColor(YWResUtil.getColor(context,R.color.primary_content))
                info.setBackgroundResource(R.drawable.shape_round_solid_r16_primary_surface)
                selectList?.add(it)
                headTitle?.text = "添加标签 （ " + selectList?.size + " / " + tagMaxLimit + " ）"
            }
            true
        } else {
            false
        }
    }
}
