/*
 * Feeds a ViewPager2 with fragments that callers build in advance. setData only swaps the list and
 * sends no change notification. createFragment returns the stored instance itself rather than a
 * new one.
 */
package com.ixlefen.dreamer.propimpl.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class DreamEnergyAdapter(activity: FragmentActivity) :
    FragmentStateAdapter(activity) {
    private val fragments: MutableList<Fragment> = mutableListOf()

    fun setData(data: List<Fragment>) {
        fragments.clear()
        fragments.addAll(data)
    }

    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }

    override fun getItemCount(): Int {
        return fragments.size
    }
}
