/*
 * Supplies a ViewPager with three fixed fragments, one per position, and takes the page count and
 * tab titles from titleList. getItem stores each fragment it creates in cachesMap, so a later
 * request for the same position returns that same instance rather than a new one.
 */
package com.taldera.xiao_yunxue_formal.business.found.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.taldera.xiao_yunxue_formal.business.found.ui.child.FoundDryCargoFragment
import com.taldera.xiao_yunxue_formal.business.found.ui.child.FoundExamOutlineFragment
import com.taldera.xiao_yunxue_formal.business.found.ui.child.FoundRecruitmentFragment

class FoundVpAdapter(fm: FragmentManager, private val titleList: List<String>) : FragmentStatePagerAdapter(fm) {
    //缓存已创建的Fragment
    private val cachesMap: MutableMap<Int, Fragment> = mutableMapOf()

    override fun getItem(position: Int): Fragment {
        if (cachesMap.containsKey(position)) return cachesMap[position]!!
        // Only positions 0, 1 and 2 map to fragments, and any other position throws Error, so
        // paging works only while titleList holds at most three titles.
        val fragment: Fragment = when (position) {
            0 -> FoundDryCargoFragment()
            1 -> FoundRecruitmentFragment()
            2 -> FoundExamOutlineFragment()
            else -> throw Error("FoundVpAdapter Error:please check your set")
        }
        cachesMap[position] = fragment
        return fragment
    }

    override fun getCount(): Int = titleList.size

    /**
     * Titles are read by index, so titleList order must match the fragment order in getItem.
     */
    override fun getPageTitle(position: Int): CharSequence = titleList[position]
}
