package com.taldera.xiao_yunxue_formal.business.person.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * Pages are the given fragments, titled by titleList at the same position.
 */
class PersonPracticeVpAdapter(
    fm: FragmentManager,
    private val titleList: List<String>,
    private val fragmentList: List<Fragment>
) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getCount(): Int {
        return fragmentList.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titleList.getOrNull(position) ?: ""
    }
}
