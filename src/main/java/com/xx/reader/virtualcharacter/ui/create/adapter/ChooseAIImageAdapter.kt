/*
 * Shows generated images in groups of four, one group per adapter position. appendGroup adds a
 * group and, in single-choice mode, clears every selection. onBindViewHolder binds the four
 * AIImageView slots. A tap selects exactly that slot, clears all others, tells the listener and
 * rebinds everything, while a preview request opens VCImagePreviewActivity. getSelectedUrl reads
 * back the first selected URL.
 */
package com.xx.reader.virtualcharacter.ui.create.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.xx.reader.api.listener.IOnItemClickListener
import com.xx.reader.virtualcharacter.databinding.VcAiImageBinding
import com.xx.reader.virtualcharacter.ui.create.activity.VCImagePreviewActivity
import com.xx.reader.virtualcharacter.ui.create.model.bean.AIImageItem
import com.xx.reader.virtualcharacter.ui.create.view.AIImageView
import com.ixlefen.baseutil.ext.getActivity

/**
 * Passed unchanged to every slot's bind; null is allowed.
 */
class ChooseAIImageAdapter(private val selectableCount: Int?) :
    RecyclerView.Adapter<AIImageViewHolder>() {

    // 数据以分组维度的形式呈现，条件是每个组都有4个元素
    private val itemGroups: MutableList<List<AIImageItem?>> = mutableListOf()

    /**
     * Holds the mode from the latest appendGroup call and is handed to every slot on bind.
     */
    private var singleChoice = true

    var itemClickListener: IOnItemClickListener<AIImageItem>? = null

    /**
     * Is false when the adapter is empty or the group does not hold exactly four entries, because
     * getGroup returns null then.
     */
    private fun hasSelectedInGroup(position: Int): Boolean {
        getGroup(position)?.run {
            return this.any { data ->
                data?.isSelected == true
            }
        }
        return false
    }

    /**
     * Once the list is non-empty, position must be a valid index. A group whose size is not 4 is
     * reported as null, so it is treated as absent.
     */
    private fun getGroup(position: Int): List<AIImageItem?>? {
        if (itemGroups.isEmpty()) {
            return null
        }
        val currentItems = itemGroups[position]
        if (currentItems.size != 4) {
            return null
        }
        return currentItems
    }

    fun attachViewPager(viewPager2: ViewPager2?) {
    }

    /**
     * Null or empty data adds nothing, but selections are still cleared and the list refreshed.
     * With singleChoice true, all groups lose their selection, the new one included.
     */
    fun appendGroup(data: List<AIImageItem?>?, singleChoice: Boolean) {
        data?.run {
            if (data.isNotEmpty()) {
                itemGroups.add(data)
            }
        }

        if (itemGroups.isNotEmpty() && singleChoice) {
            itemGroups.forEach {
                it.forEach { item ->
                    item?.isSelected = false
                }
            }
        }
        this.singleChoice = singleChoice
        // A full refresh is needed because the last-group flag passed to bind moves from the old
        // final group to the new one.
        notifyDataSetChanged()
    }

    /**
     * Observers are not notified here; the removed row stays on screen until a later refresh, such
     * as the one in appendGroup.
     */
    fun removeLastGroup() {
        if (itemGroups.size == 0) {
            return
        }
        itemGroups.removeAt(itemGroups.size - 1)
    }

    /**
     * Scans groups in order and returns the URL of the first selected item, or null if none is
     * selected.
     */
    fun getSelectedUrl(): String? {
        itemGroups.forEach {
            it.forEach { chooseItem ->
                if (chooseItem?.isSelected == true) {
                    return chooseItem.url
                }
            }
        }
        return null
    }

    override fun getItemCount(): Int {
        return itemGroups.size
    }

    override fun onBindViewHolder(holder: AIImageViewHolder, position: Int) {
        holder.binding.apply {
            val views = listOf(
                fl0Image, fl1Image, fl2Image, fl3Image
            )
            // A group that is not four entries long binds nothing, so the holder keeps whatever it
            // showed before.
            val items = getGroup(position) ?: return
            // Slot index 0 to 3 maps to the item at the same index; an item may be null, and that
            // null is passed on.
            views.forEachIndexed { index, view ->
                view.bind(
                    items[index],
                    singleChoice,
                    position == itemCount - 1,
                    hasSelectedInGroup(position),
                    selectableCount
                )
                view.setOnClickEvent(items[index],
                    object : AIImageView.OnImageClickListener {
                        override fun onItemSelect(data: AIImageItem) {
                            // Only the tapped coordinates stay selected. For example, tapping slot
                            // 2 of group 1 leaves only itemGroups[1][2] selected across all
                            // groups.
                            itemGroups.forEachIndexed { topSelect, group ->
                                group.forEachIndexed { subSelect, groupItem ->
                                    if (groupItem != null) {
                                        groupItem.isSelected = topSelect == position && subSelect == index
                                    }
                                }
                            }
                            itemClickListener?.onItemClick(null)
                            // A full refresh is needed because the old selection may sit in a
                            // different group.
                            notifyDataSetChanged()
                        }

                        override fun onItemPreview(data: AIImageItem) {
                            val context = holder.itemView.context
                            VCImagePreviewActivity.start(context.getActivity(), data.url)
                        }
                    })
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AIImageViewHolder {
        return AIImageViewHolder(
            VcAiImageBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }
}
