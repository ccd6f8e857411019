/*
 * Shows a list of OptionBean rows through FeedbackOptionViewHolder and flips each bean's
 * isSelected in place when its row is tapped. The last row is the free-text option.
 * getSelectedTexts returns the selected titles, putting that option's typed text in place of its
 * title when text is present. clearSelection resets both the selection and the typed text on every
 * bean.
 */
package com.xx.reader.virtualcharacter.ui.feedback

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.qq.reader.statistics.EventTrackAgent
import com.xx.reader.virtualcharacter.databinding.VcItemFeedbackOptionBinding
import com.xx.reader.virtualcharacter.ui.data.OptionBean

class FeedbackOptionAdapter : RecyclerView.Adapter<FeedbackOptionViewHolder>() {

    private val options = mutableListOf<OptionBean>()

    private var itemClickCallback: ((optionBean: OptionBean) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedbackOptionViewHolder {
        val binding = VcItemFeedbackOptionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return FeedbackOptionViewHolder(binding, this)
    }

    override fun getItemCount(): Int = options.size

    override fun onBindViewHolder(holder: FeedbackOptionViewHolder, position: Int) {
        val bean = options[position]
        // Only the final position gets isLast = true, so only that row shows the free-text field.
        holder.bindView(bean, position, position == itemCount - 1)
        holder.itemView.setOnClickListener {
            // Toggles the bean in place and redraws just this row.
            bean.isSelected = !bean.isSelected
            notifyItemChanged(position)
            itemClickCallback?.invoke(bean)
            EventTrackAgent.trackView(it)
        }
    }

    fun setOptions(option: List<OptionBean>?) {
        // A null list keeps the current options, while an empty list clears them.
        if (option == null) {
            return
        }
        options.clear()
        options.addAll(option)
        notifyDataSetChanged()
    }

    fun clearSelection() {
        options.forEach {
            it.isSelected = false
            it.otherText = ""
        }
        notifyDataSetChanged()
    }

    fun getSelectedTexts():List<String>{
        val ret = mutableListOf<String>()
        // The last option is the free-text one; its typed text replaces its title
        val otherReasonTitle = options.run {
            if (isEmpty()) {
                null
            } else {
                getOrNull(this.size - 1)
            }
        }?.title ?: return ret
        options.filter { it.isSelected }.forEach {
            // Matching is by title, so any selected option with the last option's title and
            // non-empty typed text contributes its typed text.
            if (it.title == otherReasonTitle && it.otherText.isNotEmpty()) {
                ret.add(it.otherText)
            } else {
                ret.add(it.title ?: "")
            }
        }
        return ret
    }
}
