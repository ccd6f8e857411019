/*
 * Builds a filter bar with two controls: a horizontally scrolling row of tag chips, and a sort
 * button that opens a popup list of sort options. setData stores the tags, the sorts and the
 * current selections, rebuilds the chips and labels the sort button. After that, clicks update the
 * stored selection, restyle or relabel the views, and report the choice through
 * optionChangedListener. Selection state lives in selectedTagName and selectedSortValue rather
 * than in the views, because the chips and each popup are rebuilt from the stored lists.
 */
package com.xx.reader.virtualcharacter.ui.items

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.view.children
import com.qq.reader.common.stat.spider.AppStaticButtonStat
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.qq.reader.statistics.data.DataSet
import com.qq.reader.statistics.hook.view.HookLinearLayout
import com.qq.reader.statistics.hook.view.HookPopupWindow
import com.qq.reader.statistics.hook.view.HookTextView
import com.xx.reader.api.bean.CharacterTag
import com.xx.reader.virtualcharacter.R
import com.xx.reader.virtualcharacter.ui.data.CharacterSquareResponse
import com.ixlefen.baseutil.YWCommonUtil
import com.ixlefen.baseutil.YWResUtil
import org.json.JSONObject

class SnapBarViewGroup : HookLinearLayout {
    private val TAG = "SnapBarViewGroup"

    /**
     * Looked up once from the layout inflated in the constructor; each of these three views stays
     * null if the layout lacks its id.
     */
    var btnSortType: TextView? = null
        private set

    var llQuickFilter: LinearLayout? = null
        private set

    var scrollQuickFilter: HorizontalScrollView? = null
        private set

    /**
     * Called before this view updates its own selection, so during the callback selectedTagName
     * and selectedSortValue still hold the previous choice.
     */
    var optionChangedListener: OnOptionChangedListener? = null

    /**
     * Matched against each tag name with TextUtils.equals, so a null here highlights only tags
     * whose name is also null.
     */
    private var selectedTagName: String? = null

    /**
     * Stays null until setData runs; while it is null, no popup item is shown in bold.
     */
    private var selectedSortValue: Int? = null

    private var tags: List<CharacterTag>? = null

    private var sorts: List<CharacterSquareResponse.CharacterSort>? = null

    constructor(ctx: Context) : this(ctx, null)
    constructor(ctx: Context, set: AttributeSet?) : this(ctx, set, 0)
    /**
     * inflate attaches the layout to this view, which is why the findViewById calls can run
     * straight after it.
     */
    constructor(ctx: Context, set: AttributeSet?, defStyleAttr: Int) : super(ctx, set, defStyleAttr) {
        inflate(context, R.layout.vc_view_holder_square_filter, this)
        btnSortType = findViewById(R.id.vc_square_filter_sort_type)
        llQuickFilter = findViewById(R.id.vc_square_filter_type_layout)
        scrollQuickFilter = findViewById(R.id.vc_square_filter_type_scroll_view)
    }

    /**
     * Centres the chip's left edge in the scroll view: a chip at left 400px in a 600px-wide scroll
     * view gives 400 - 300 = 100. A chip near the start gives a negative offset, which
     * smoothScrollTo clamps to 0.
     */
    private fun scrollToView(view: View) {
        val offset = view.left - (scrollQuickFilter?.width?.div(2) ?: 0)
        scrollQuickFilter?.smoothScrollTo(offset, 0)
    }

    /**
     * The fields must be assigned before refreshQuickFilter, because it reads them. If no sort
     * matches selectedSortValue, the button keeps its previous text. Each call replaces the click
     * listener.
     */
    fun setData(tags: List<CharacterTag>?, sorts: List<CharacterSquareResponse.CharacterSort>?, selectedTagName: String?, selectedSortValue: Int) {
        this.selectedSortValue = selectedSortValue
        this.selectedTagName = selectedTagName
        this.tags = tags
        this.sorts = sorts
        refreshQuickFilter()
        val currentSort = sorts?.find { it.sortValue == selectedSortValue }
        if (currentSort != null) {
            btnSortType?.text = currentSort.sortName
        }
        btnSortType?.setOnClickListener { view -> onSortTypeClick(this, sorts, view) }
    }

    private fun onSortTypeClick(group: SnapBarViewGroup, sorts: List<CharacterSquareResponse.CharacterSort>?, view: View) {
        group.showSortPopup(sorts, view)
        EventTrackAgent.trackView(view)
    }

    /**
     * Removes and recreates every chip from the stored tags; when tags is null the row is left
     * empty. A null tag name shows as empty text.
     */
    fun refreshQuickFilter() {
        llQuickFilter?.removeAllViews()
        tags?.forEach { tag ->
            val selected = TextUtils.equals(tag.tagName, selectedTagName)
            val tagView = createTagView(tag.tagName ?: "", selected)
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Applied to every chip, the first one included, so the row starts with a 10dp gap.
            params.marginStart = YWCommonUtil.dp2px(10f)
            tagView.setOnClickListener { view -> onTagClick(this, tag, view) }
            llQuickFilter?.addView(tagView, params)
        }
    }

    /**
     * Clicking the chip that is already selected still notifies the listener and scrolls again.
     */
    private fun onTagClick(group: SnapBarViewGroup, tag: CharacterTag, view: View) {
        Logger.i(group.TAG, "[Option] clicked $tag", true)
        group.optionChangedListener?.onTagChanged(tag)
        group.selectedTagName = tag.tagName
        group.updateTagStates(view)
        group.scrollToView(view)
        EventTrackAgent.trackView(view)
    }

    /**
     * Selection is decided by view identity, not by name. If two chips share a name, only the
     * clicked one is highlighted, while refreshQuickFilter would highlight both.
     */
    private fun updateTagStates(selectedView: View) {
        llQuickFilter?.let { layout ->
            for (child in layout.children) {
                if (child is TextView) {
                    applyTagStyle(child, child === selectedView)
                }
            }
        }
    }

    /**
     * Each chip is bound to a "recommend_tag" statistic whose JSON carries the tag name, e.g.
     * {"tag":"x"}.
     */
    private fun createTagView(tag: String, selected: Boolean): TextView {
        val tv = HookTextView(context)
        tv.text = tag
        tv.textSize = 12f
        applyTagStyle(tv, selected)
        val paddingH = YWCommonUtil.dp2px(10f)
        val paddingV = YWCommonUtil.dp2px(6f)
        tv.setPadding(paddingH, paddingV, paddingH, paddingV)
        val json = JSONObject()
        json.put("tag", tag)
        StatisticsBinder.bind(tv, AppStaticButtonStat("recommend_tag", json.toString()))
        return tv
    }

    /**
     * Both branches set colour, background and typeface, so a chip can move between states without
     * keeping any style from the other.
     */
    private fun applyTagStyle(tv: TextView, selected: Boolean) {
        if (selected) {
            tv.setTextColor(YWResUtil.getColor(context, R.color.primary_content_on_emphasis))
            tv.setBackgroundResource(R.drawable.shape_round_solid_r14_gradient_content_weak)
            tv.typeface = Typeface.DEFAULT_BOLD
        } else {
            tv.setTextColor(YWResUtil.getColor(context, R.color.neutral_content_medium_p48))
            tv.setBackgroundResource(R.drawable.shape_round_solid_r14_neutral_surface)
            tv.typeface = Typeface.DEFAULT
        }
    }

    /**
     * Does nothing for a null or empty list. A new popup is built on every click, and each item
     * captures it so the item can dismiss it. The popup is shown 54dp left of and 24dp above the
     * anchor's lower-left corner.
     */
    private fun showSortPopup(sorts: List<CharacterSquareResponse.CharacterSort>?, view: View) {
        if (sorts == null || sorts.isEmpty()) return
        val contentView = HookLinearLayout(context)
        contentView.orientation = LinearLayout.VERTICAL
        contentView.setBackgroundResource(R.drawable.shape_round_solid_r8_neutral_surface)
        contentView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val popupMenu = HookPopupWindow(context)
        sorts.forEach { sort ->
            val selected = sort.sortValue == selectedSortValue
            val item = createSortView(sort, selected)
            item.setOnClickListener { v -> onSortItemClick(this, sort, popupMenu, v) }
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val margin = YWCommonUtil.dp2px(16f)
            params.setMargins(margin, margin, margin, margin)
            contentView.addView(item, params)
        }
        popupMenu.contentView = contentView
        popupMenu.elevation = YWCommonUtil.dp2px(4f).toFloat()
        popupMenu.setBackgroundDrawable(null)
        popupMenu.isOutsideTouchable = true
        val xOff = -YWCommonUtil.dp2px(54f)
        val yOff = -YWCommonUtil.dp2px(24f)
        popupMenu.showAsDropDown(view, xOff, yOff)
    }

    /**
     * The button shows sortName, while the popup items show sortDesc.
     */
    private fun onSortItemClick(group: SnapBarViewGroup, sortType: CharacterSquareResponse.CharacterSort, popupMenu: PopupWindow, view: View) {
        Logger.i(group.TAG, "[SortType] clicked ${sortType.sortName}", true)
        group.optionChangedListener?.onSortChanged(sortType)
        group.btnSortType?.text = sortType.sortName
        group.selectedSortValue = sortType.sortValue
        popupMenu.dismiss()
        EventTrackAgent.trackView(view)
    }

    /**
     * Unselected items keep the default typeface, and every item uses the same colour; only bold
     * marks the current sort.
     */
    private fun createSortView(sort: CharacterSquareResponse.CharacterSort, selected: Boolean): TextView {
        val tv = HookTextView(context)
        tv.text = sort.sortDesc
        tv.textSize = 14f
        if (selected) {
            tv.typeface = Typeface.DEFAULT_BOLD
        }
        tv.setTextColor(YWResUtil.getColor(context, R.color.neutral_content))
        val json = JSONObject()
        json.put("sort_type", sort.sortValue)
        // The statistics are supplied through a callback, so the DataSet is filled by
        // addSortStatistics whenever the binder asks for it.
        StatisticsBinder.bind(tv) { set -> addSortStatistics(json, set) }
        return tv
    }

    /**
     * Writes fixed page and button fields plus x5, the JSON with the sort value, e.g.
     * {"sort_type":2}. A null set writes nothing.
     */
    private fun addSortStatistics(json: JSONObject, set: DataSet?) {
        set?.put2("pdid", "ai_discover_page")
        set?.put2("dt", "button")
        set?.put2("did", "sort_type")
        set?.put2("x2", "3")
        set?.put2("x5", json.toString())
    }

    interface OnOptionChangedListener {
        fun onSortChanged(sort: CharacterSquareResponse.CharacterSort)
        fun onTagChanged(tag: CharacterTag)
    }
}
