/*
 * Supplies the pages for a collections pager. The page count and titles come from titleList, page
 * 0 is StudyMineCollectExercisesFragment and page 1 is StudyMineCollectExamFragment. Created
 * fragments are kept in a map keyed by position.
 */
package com.taldera.xiao_yunxue_formal.business.study.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.taldera.xiao_yunxue_formal.business.study.ui.question.minecollect.StudyMineCollectExamFragment
import com.taldera.xiao_yunxue_formal.business.study.ui.question.minecollect.StudyMineCollectExercisesFragment

class StudyMineCollectVpAdapter(fm: FragmentManager, private val titleList: List<String>) : FragmentStatePagerAdapter(fm) {
    private val cachesMap = mutableMapOf<Int, Fragment>()

    override fun getItem(position: Int): Fragment {
        return when {
            cachesMap.containsKey(position) -> cachesMap[position]!!
            position == 0 -> {
                val fragment = StudyMineCollectExercisesFragment()
                cachesMap[position] = fragment
                fragment
            }
            position == 1 -> {
                val fragment = StudyMineCollectExamFragment()
                cachesMap[position] = fragment
                fragment
            }
            else -> Fragment()
        }
    }

    override fun getCount(): Int {
        return titleList.size
    }

    /**
     * Indexes titleList directly, so the position must be below titleList.size.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return titleList[position]
    }
}
