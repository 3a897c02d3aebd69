/*
 * Pages a course screen with one tab per title. Position 0 is a CourseSiftFragment, and every
 * other position is a CourseChildFragment. Fragments are cached by position, so repeated getItem
 * calls return the same instance.
 */
package com.taldera.xiao_yunxue_formal.business.course.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.taldera.xiao_yunxue_formal.business.course.ui.CourseChildFragment
import com.taldera.xiao_yunxue_formal.business.course.ui.CourseSiftFragment

class CourseVpAdapter(fm: FragmentManager, var titleList: List<String>) : FragmentStatePagerAdapter(fm) {
    /**
     * Keyed by position and never cleared, so replacing titleList does not change which fragment a
     * cached position returns.
     */
    private val cachesMap: MutableMap<Int, Fragment> = LinkedHashMap()

    override fun getItem(position: Int): Fragment {
        return if (cachesMap.containsKey(position)) {
            cachesMap[position]!!
        } else {
            if (position == 0) {
                val fragment = CourseSiftFragment()
                cachesMap[position] = fragment
                fragment
            } else {
                val fragment = CourseChildFragment()
                cachesMap[position] = fragment
                fragment
            }
        }
    }

    override fun getCount(): Int {
        // Pages are built lazily in getItem, so the count comes only from the titles.
        return titleList.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titleList[position]
    }
}
