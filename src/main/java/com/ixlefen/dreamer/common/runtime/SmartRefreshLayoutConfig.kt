/*
 * Registers a global default header creator for SmartRefreshLayout. For each layout it is asked to
 * serve, the creator configures that layout and returns a new SimpleRefreshHeader.
 * installRefreshHeader must be called before the layouts that should use this header are built.
 */
package com.ixlefen.dreamer.common.runtime

import android.content.Context
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.ixlefen.dreamer.common.ui.widget.SimpleRefreshHeader

internal object SmartRefreshLayoutConfig {

    fun installRefreshHeader() {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context: Context, layout: RefreshLayout ->
            createRefreshHeader(context, layout)
        }
    }

    private fun createRefreshHeader(context: Context, layout: RefreshLayout): RefreshHeader {
        // Per-layout settings: content moves with the header, over-scroll dragging is on, and auto
        // load-more is off.
        layout.setEnableHeaderTranslationContent(true)
        layout.setEnableOverScrollDrag(true)
        layout.setEnableAutoLoadMore(false)
        return SimpleRefreshHeader(context)
    }
}
