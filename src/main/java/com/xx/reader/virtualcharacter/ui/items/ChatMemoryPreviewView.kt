/*
 * Shows a read-only preview of a saved memory's messages. init inflates the layout, finds the
 * list, the count label and a bottom mask, and gives the mask a gradient. setData stores the bean,
 * then setupView sets the label to the total message count and fills a list that does not scroll
 * with at most the first four messages.
 */
package com.xx.reader.virtualcharacter.ui.items

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.hook.view.HookFrameLayout
import com.xx.reader.virtualcharacter.ChatMemoryPreviewAdapter
import com.xx.reader.virtualcharacter.R
import com.xx.reader.virtualcharacter.ui.data.SaveMemoryBean
import com.ixlefen.baseutil.YWResUtil

class ChatMemoryPreviewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : HookFrameLayout(
    context,
    attrs,
    defStyleAttr
) {
    private var previewList: RecyclerView? = null
    private var countView: TextView? = null
    private var memoryBean: SaveMemoryBean? = null
    private var bottomMask: View? = null

    init {
        inflate(context, R.layout.vc_role_chat_memory_preview_layout, this)
        initView()
    }

    private fun initView() {
        previewList = findViewById(R.id.rv_memory_preview)
        countView = findViewById(R.id.tv_memory_preview_count)
        bottomMask = findViewById(R.id.view_memory_bottom_mask)
        // Fully transparent at the top to the surface color at the bottom, so the last rows fade
        // into the background.
        val drawable = GradientDrawable()
        drawable.setColors(
            intArrayOf(
                0x0,
                YWResUtil.getColor(getContext(), R.color.neutral_surface)
            )
        )
        drawable.orientation = GradientDrawable.Orientation.TOP_BOTTOM
        bottomMask?.background = drawable
    }

    fun setData(memoryBean: SaveMemoryBean?, count: Int = 4) {
        this.memoryBean = memoryBean
        setupView(
        )
    }

    private fun setupView() {
        // A null bean leaves the earlier adapter and count text as they were; it only logs.
        if (memoryBean == null || previewList == null) {
            Logger.i(TAG, "mMemoryBean == null || rvMemoryPreview == null return")
            return
        }
        var messages = memoryBean?.messages
        if (messages != null) {
            val count = messages.size
            countView?.text = "共${count}条"
            // Vertical scrolling is turned off, so rows past the visible area cannot be scrolled
            // into view.
            previewList?.layoutManager = object : LinearLayoutManager(context) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        }
        if (messages != null) {
            // Example: 7 messages give a label count of 7 and an adapter holding a copy of the
            // first 4; copying into an ArrayList keeps the adapter off a view of the bean's list.
            if (messages.size > 4) {
                previewList?.adapter =
                    ChatMemoryPreviewAdapter(context, ArrayList(messages.subList(0, 4)))
                return
            }
            previewList?.adapter = ChatMemoryPreviewAdapter(context, messages)
        }
    }

    companion object {
        private const val TAG = "ChatMemoryPreviewView"
    }
}
