/*
 * Reserves a list slot whose bound root view is kept, so other code can fill it through
 * getContainer.
 */
package com.xx.reader.virtualcharacter.ui.items

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.qq.reader.pageframe.BaseCommonViewBindItem
import com.qq.reader.pageframe.CommonViewHolder
import com.xx.reader.virtualcharacter.R

/**
 * 广场页面列表数据占位
 */
class VCPlaceHolderItemView: BaseCommonViewBindItem<Any>() {
    /**
     * Null before binding, or when the root is not a ViewGroup; each bind replaces it with the
     * latest holder's view.
     */
    private var container: ViewGroup? = null

    override fun getLayoutRes(): Int = R.layout.vc_view_holder_fliter_group

    override fun bindViewHolder(holder: CommonViewHolder, activity: FragmentActivity): Boolean {
        container = holder.itemView as? ViewGroup
        return true
    }

    fun getContainer(): ViewGroup? {
        return container
    }
}
