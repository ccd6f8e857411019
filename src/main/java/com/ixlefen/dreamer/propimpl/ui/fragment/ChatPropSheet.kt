/*
 * A bottom sheet with two tabs that hosts an owned-items page and a shop page in a ViewPager2 and
 * restyles the tab labels as pages change. onViewCreated sets up the header, then initView reads
 * the start tab, room id and character id from the arguments that newInstance stored, builds both
 * pages and routes tab clicks and page changes through tabChanged. tabChanged calls setFocusState
 * for each tab, which also shows or hides the red dot over the first tab using the redDot value
 * from an activity-scoped view model. The same room and character JSON goes into the tab click
 * stats and into the sheet's collect data.
 */
package com.ixlefen.dreamer.propimpl.ui.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.qq.reader.common.stat.spider.AppStaticButtonStat
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.qq.reader.statistics.data.DataSet
import com.ixlefen.baseutil.YWResUtil
import com.ixlefen.baseutil.getDimen
import com.ixlefen.dreamer.common.ui.dialog.AbstractBottomSheet
import com.ixlefen.dreamer.propimpl.R
import com.ixlefen.dreamer.propimpl.adapter.DreamEnergyAdapter
import com.ixlefen.dreamer.propimpl.viewmodel.DreamEnergyViewModel
import org.json.JSONException
import org.json.JSONObject

/**
 * 道具底dialog
 */
class ChatPropSheet : AbstractBottomSheet() {

    private var mFragmentAdapter: DreamEnergyAdapter? = null
    private var viewPager: ViewPager2? = null
    private var myPropTabView: TextView? = null
    private var propShopTabView: TextView? = null
    private var redHotView: ImageView? = null
    /**
     * The list order must match the page order (index 0 is my props, index 1 is the shop), because
     * list indexes are used as page positions.
     */
    private var tabViewList: List<TextView?>? = null
    private var roomId: String? = null
    private var characterId: String? = null
    private var viewModel: DreamEnergyViewModel? = null
    /**
     * Holds the last redDot value, but only takes effect on the next tabChanged call.
     */
    private var showRedHot: Boolean = false

    companion object {
        const val TAG = "ChatPropSheet"
        private const val BUNDLE_TAB = "bundle_tab"
        private const val BUNDLE_ROOM_ID = "bundle_room_id"
        private const val BUNDLE_CHARACTER_ID = "bundle_character_id"
        /**
         * The tab position is not checked here; initView falls back to page 0 when it is out of
         * range.
         */
        fun newInstance(tabPosition : Int,roomId : String,characterId : String) = ChatPropSheet().apply {
            this.arguments = Bundle().apply {
                putInt(BUNDLE_TAB,tabPosition)
                putString(BUNDLE_ROOM_ID,roomId)
                putString(BUNDLE_CHARACTER_ID,characterId)
            }
        }
    }

    /**
     * Null ids are left out, so both null gives "{}". A JSONException is swallowed, and the keys
     * added before it are still returned.
     */
    private fun buildX5Json(roomId: String?, characterId: String?): String {
        val json = JSONObject()
        try {
            roomId?.let {
                json.put("room_id", it)
            }
            characterId?.let {
                json.put("character_id", it)
            }
        } catch (e: JSONException) {
        }
        return json.toString()
    }

    private fun initTabLayout() {
        tabViewList?.forEachIndexed { index, view ->
            view?.setOnClickListener {
                // The jump is not animated. The page callback then calls tabChanged, so the click
                // handler does no styling itself.
                viewPager?.setCurrentItem(index, false)
                EventTrackAgent.trackView(it)
            }
        }
    }

    private fun initView(view: View) {
        // getInt returns 0 when the key is missing, so a bundle without a tab opens the first
        // page.
        val tabPosition = arguments?.getInt(BUNDLE_TAB) ?: 0
        roomId = arguments?.getString(BUNDLE_ROOM_ID)
        characterId = arguments?.getString(BUNDLE_CHARACTER_ID)
        // The view model is scoped to the activity, so the red-dot state is shared with other
        // users of that scope. It is null when the sheet has no activity.
        viewModel = activity?.let { ViewModelProvider(it)[DreamEnergyViewModel::class.java] }
        viewPager = view.findViewById(R.id.vc_chat_prop_viewpager)
        myPropTabView = view.findViewById(R.id.my_prop_tab)
        propShopTabView = view.findViewById(R.id.prop_shop_tab)
        redHotView = view.findViewById(R.id.red_hot_iv)
        tabViewList = listOf(myPropTabView, propShopTabView)
        initTabLayout()
        val fragmentList =
            listOf(DreamOwnFragment.newInstance(true, roomId,characterId), DreamShopFragment.newInstance(true, roomId,characterId))
        // With no activity the adapter stays null and the pager shows no pages.
        mFragmentAdapter = activity?.let { DreamEnergyAdapter(it) }
        mFragmentAdapter?.setData(fragmentList)
        viewPager?.adapter = mFragmentAdapter
        // Each page selection, from a swipe or from a tab click, restyles the tabs through
        // tabChanged.
        viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                tabChanged(position)
            }
        })
        Logger.i(TAG, "[handleViewPager] tabPosition = $tabPosition", true)
        // Example: tabPosition 5 with two pages fails the check and opens page 0.
        if (tabPosition >= 0 && tabPosition < fragmentList.size) {
            viewPager?.setCurrentItem(tabPosition, false)
        } else {
            viewPager?.setCurrentItem(0, false)
        }
        // The sheet is the lifecycle owner. Each emission reapplies the styling for the current
        // page, so a true value only shows the dot while page 0 is selected.
        viewModel?.redDot?.observe(this, Observer {
            showRedHot = it
            tabChanged(viewPager?.currentItem ?: 0)
        })
        StatisticsBinder.bind(myPropTabView,
            AppStaticButtonStat("show_use", buildX5Json(roomId, characterId)))
        StatisticsBinder.bind(propShopTabView,
            AppStaticButtonStat("show_click", buildX5Json(roomId, characterId)))
    }

    /**
     * position is the tab's own index, not the selected page, so only tab 0's call touches the red
     * dot.
     */
    private fun setFocusState(view: TextView?, focused: Boolean,position : Int) {
        view?.let {
            if (focused) {
                it.typeface = Typeface.DEFAULT_BOLD
                it.setTextColor(
                    YWResUtil.getColor(
                        it.context,
                        R.color.primary_content_on_emphasis
                    )
                )
                it.setBackgroundResource(R.drawable.shape_round_solid_r12_primary_surface_emphasis)
                // The red dot belongs to tab 0 only. While tab 0 has focus it follows showRedHot,
                // and it is hidden whenever tab 0 loses focus.
                if (position == 0) {
                    redHotView?.visibility = if (showRedHot) View.VISIBLE else View.GONE
                }
            } else {
                it.typeface = Typeface.DEFAULT
                it.setTextColor(
                    YWResUtil.getColor(
                        it.context,
                        R.color.neutral_content_medium_p48
                    )
                )
                it.setBackgroundResource(R.drawable.shape_round_solid_r12_neutral_surface_medium)
                if (position == 0) {
                    redHotView?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Example: position 1 unfocuses tab 0, which hides the dot, and focuses tab 1.
     */
    private fun tabChanged(position: Int) {
        tabViewList?.forEachIndexed { index, view ->
            setFocusState(view, position == index,index)
        }
    }

    /**
     * If this runs before initView, roomId and characterId are still null and x5 is "{}".
     */
    override fun collect(dataSet: DataSet?) {
        super.collect(dataSet)
        dataSet?.put2("pdid", "ai_chat_page_prop")
        dataSet?.put2("x2", "1")
        dataSet?.put2("x5", buildX5Json(roomId, characterId))
    }

    override fun createView(parentView: FrameLayout): View? {
        // The view is inflated without a parent, so the layout params below set its size: full
        // width and a fixed height from 364 through getDimen.
        val view = View.inflate(context, R.layout.vc_dialog_chat_prop, null)
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            364.getDimen()
        )
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The header is set up before initView, which needs the arguments and the inflated view.
        headBodyVisible(false)
        headIconClickDismiss()
        headGravity(Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL)
        headTitle?.text = "道具"
        initView(view)
    }
}
