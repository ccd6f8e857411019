/*
 * Gives ViewPager2 Fragment instances that were built beforehand, taken from fragmentList by
 * position. setData replaces the list but sends no change notification.
 */
package com.tencent.qcloud.tuikit.tuichat.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * Fragment适配器
 */
class ChatSetBubbleFragmentAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {

    private val fragmentList: MutableList<Fragment> = ArrayList()

    override fun createFragment(position: Int): Fragment {
        // Returns the stored instance for the position instead of building a new one.
        return fragmentList[position]
    }

    override fun getItemCount(): Int {
        return fragmentList.size
    }

    fun setData(data: List<Fragment>) {
        fragmentList.clear()
        fragmentList.addAll(data)
    }
}
