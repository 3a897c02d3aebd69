/*
 * Supplies the two practice tabs to a fragment pager, with page count and titles taken from
 * titleList and fragments kept per position in a map so repeated getItem calls return the same
 * instance.
 */
package com.taldera.xiao_yunxue_formal.business.study.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.taldera.xiao_yunxue_formal.business.study.ui.question.pratice.StudyPracticeExamFragment
import com.taldera.xiao_yunxue_formal.business.study.ui.question.pratice.StudyPracticeSectionFragment

class PracticeVpAdapter(fm: FragmentManager, private val titleList: MutableList<String>) :
    FragmentStatePagerAdapter(fm) {
    /**
     * Maps each position to its fragment; entries are added on first creation and never removed.
     */
    private val cachesMap: MutableMap<Int, Fragment> = mutableMapOf()

    override fun getItem(position: Int): Fragment {
        return if (cachesMap.containsKey(position)) {
            cachesMap[position]!!
        } else {
            return when (position) {
                0 -> {
                    val practice = StudyPracticeSectionFragment()
                    cachesMap[position] = practice
                    practice
                }
                1 -> {
                    val practice = StudyPracticeExamFragment()
                    cachesMap[position] = practice
                    practice
                }
                else -> {
                    // Positions past 1 get a fresh blank fragment that is not cached, so a
                    // titleList longer than two shows empty pages.
                    Fragment()
                }
            }
        }
    }

    override fun getCount(): Int {
        return titleList.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titleList[position]
    }
}
