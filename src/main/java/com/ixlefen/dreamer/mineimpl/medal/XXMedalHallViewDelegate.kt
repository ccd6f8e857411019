/*
 * Supplies the medal hall layout and tells the page frame which ids inside it hold the list, the
 * error view, the swipe refresh and the loading status, plus a common load-more footer.
 * containerView returns the frame's root view, so LayoutContainer view lookups resolve inside that
 * layout.
 */
package com.ixlefen.dreamer.mineimpl.medal

import android.content.Context
import android.view.View
import com.qq.reader.pageframe.define.PageFrameViewParams
import com.qq.reader.pageframe.view.BasePageFrameViewDelegate
import com.qq.reader.pageframe.view.CommonLoadMoreView
import com.ixlefen.dreamer.mineimpl.R
import kotlinx.android.extensions.LayoutContainer

class XXMedalHallViewDelegate(context: Context) : BasePageFrameViewDelegate(context),
    LayoutContainer {
    override val containerView: View? get() = rootView

    override fun createViewParams(): PageFrameViewParams {
        return PageFrameViewParams.Builder(R.layout.xx_user_center_medal_layout, R.id.list_layout)
                .setErrorViewId(R.id.medal_hall_failed_layout)
                .setSwipeRefreshId(R.id.pull_down_list)
                .setStatusViewId(R.id.medal_hall_loading)
                .setLoadMoreView(CommonLoadMoreView())
                .build()
    }

    override fun onCreateView(contentView: View) {
    }
}
