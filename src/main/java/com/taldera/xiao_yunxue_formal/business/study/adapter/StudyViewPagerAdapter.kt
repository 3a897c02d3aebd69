/*
 * Backs a pager in which every page is a ChildStudyFragment, with the page count and titles taken
 * from the title list.
 */
package com.taldera.xiao_yunxue_formal.business.study.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.taldera.xiao_yunxue_formal.business.study.ui.ChildStudyFragment

class StudyViewPagerAdapter(fm: FragmentManager, private var title: List<String>) : FragmentStatePagerAdapter(fm) {
    private var cachesMap = mutableMapOf<Int, Fragment>()

    /**
     * Nothing in this class writes to cachesMap, so the else branch runs on each call and creates
     * a new ChildStudyFragment.
     */
    override fun getItem(position: Int): Fragment {
        return when {
            cachesMap.containsKey(position) -> cachesMap[position]!!
            else -> {
                ChildStudyFragment()
            }
        }
    }

    override fun getCount(): Int {
        return title.size
    }

    /**
     * The position must be below title.size, or indexing throws.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return title[position]
    }
}
