/*
 * Supplies a pager with exactly two fragments: StudyFirstKongKimFragment at page 0 and
 * StudySecondKongKimFragment at page 1. Each is created on first request and then served from a
 * per-adapter map.
 */
package com.taldera.xiao_yunxue_formal.business.study.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.taldera.xiao_yunxue_formal.business.study.ui.kongkim.StudyFirstKongKimFragment
import com.taldera.xiao_yunxue_formal.business.study.ui.kongkim.StudySecondKongKimFragment

class StudyKongKimVpAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    /**
     * Maps a page position to the fragment already created for it, so repeated getItem calls for a
     * page return the same instance.
     */
    private val cachesMap = mutableMapOf<Int, Fragment>()

    override fun getItem(position: Int): Fragment {
        return when {
            cachesMap.containsKey(position) -> cachesMap[position]!!
            position == 0 -> {
                val fragment = StudyFirstKongKimFragment()
                cachesMap[position] = fragment
                fragment
            }
            position == 1 -> {
                val fragment = StudySecondKongKimFragment()
                cachesMap[position] = fragment
                fragment
            }
            else -> throw Exception("VP适配器Error")
        }
    }

    override fun getCount(): Int {
        return 2
    }
}
