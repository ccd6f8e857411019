/*
 * A spacer list item that inflates a fixed empty-space layout and binds no data.
 */
package com.xx.reader.virtualcharacter.ui.items

import androidx.fragment.app.FragmentActivity
import com.qq.reader.pageframe.BaseCommonViewBindItem
import com.qq.reader.pageframe.CommonViewHolder
import com.xx.reader.virtualcharacter.R

class EmptySpaceItemView : BaseCommonViewBindItem<Any>() {
    override fun getLayoutRes(): Int  = R.layout.vc_view_holder_empty_space_item

    override fun bindViewHolder(holder: CommonViewHolder, activity: FragmentActivity): Boolean {
        // Returns true without touching any view in the holder.
        return true
    }
}
