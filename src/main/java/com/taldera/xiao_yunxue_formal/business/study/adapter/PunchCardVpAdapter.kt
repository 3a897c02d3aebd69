/*
 * Backs a pager whose every page is a calendar child fragment, with one tab per string in list
 * giving both the page count and the titles.
 */
package com.taldera.xiao_yunxue_formal.business.study.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.taldera.xiao_yunxue_formal.business.study.ui.question.punchcard.PunchCardCalendarChildFragment

class PunchCardVpAdapter(fm: FragmentManager, val list: MutableList<String>) : FragmentStatePagerAdapter(fm) {
    private val cachesMap: MutableMap<Int, Fragment> = mutableMapOf()


    override fun getItem(position: Int): Fragment {
        return if (cachesMap.containsKey(position)) {
            cachesMap[position]!!
        } else {
            // The when holds only an else branch, so every position builds the same fragment type
            // and caches it by position for later getItem calls.
            return when (position) {
                else -> {
                    val practice = PunchCardCalendarChildFragment()
                    cachesMap[position] = practice
                    practice
                }
            }
        }
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return list[position]
    }
}
