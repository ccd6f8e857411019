/*
 * Holds a replaceable list of prebuilt fragments for a ViewPager2. createFragment returns the
 * stored instance for each position. setData swaps the list without notifying the adapter.
 */
package com.ixlefen.dreamer.propimpl.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class PurchaseBgAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
    private val fragments = mutableListOf<Fragment>()

    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }

    override fun getItemCount(): Int {
        return fragments.size
    }

    fun setData(data: List<Fragment>) {
        fragments.clear()
        fragments.addAll(data)
    }
}
