/*
 * Binds one feedback option row, showing its title and selection state, plus the free-text view on
 * the last row only. Tapping that view opens CommonEditorDialog prefilled with the view's current
 * text. On confirm the dialog is dismissed, and the text is stored on the bean, which is then
 * marked selected and its row refreshed through the adapter.
 */
package com.xx.reader.virtualcharacter.ui.feedback

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qq.reader.statistics.EventTrackAgent
import com.xx.reader.virtualcharacter.databinding.VcItemFeedbackOptionBinding
import com.xx.reader.virtualcharacter.ui.data.OptionBean
import com.ixlefen.baseutil.ext.getFragmentActivity

class FeedbackOptionViewHolder(private val binding: VcItemFeedbackOptionBinding, val adapter: FeedbackOptionAdapter) : RecyclerView.ViewHolder(binding.root) {

    fun bindView(optionBean: OptionBean, position: Int, isLast: Boolean) {
        binding.titleTv.text = optionBean.title
        binding.selectedIv.isSelected = optionBean.isSelected
        binding.otherReasonTv.apply {
            visibility = if (isLast) View.VISIBLE else View.GONE
            text = optionBean.otherText
            // The listener keeps the position and bean from this bind, which is the row that
            // notifyItemChanged refreshes after editing.
            setOnClickListener {
                openEditorDialog(this) {
                    optionBean.otherText = it
                    optionBean.isSelected = true
                    adapter.notifyItemChanged(position)
                }
                EventTrackAgent.trackView(it)
            }
        }
    }

    private fun openEditorDialog(view: TextView, callback: (String) -> Unit) {
        // When the context resolves to no FragmentActivity, the tap opens nothing.
        view.context.getFragmentActivity()?.run {
            val fragment = CommonEditorDialog.newInstance(
                200,
                view.text?.toString(),
                "请告诉我们具体问题...",
                "完成"
            )
            // Dismissing first also fires the dialog's draftCallback, which is not set here, so
            // the text is kept only through the callback that follows.
            fragment.setPublishCallback {
                fragment.dismiss()
                callback.invoke(it)
            }
            fragment.show(this.supportFragmentManager, CommonEditorDialog.TAG)
        }
    }
}
