/*
 * Serves the three study-material tabs to a fragment pager in fixed order, StudyDryCargoFragment
 * at 0, StudyRecruitmentFragment at 1 and StudyExamOutlineFragment at 2, each built once and
 * reused from a position map.
 */
package com.taldera.xiao_yunxue_formal.business.study.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.taldera.xiao_yunxue_formal.business.study.ui.datum.StudyDryCargoFragment
import com.taldera.xiao_yunxue_formal.business.study.ui.datum.StudyExamOutlineFragment
import com.taldera.xiao_yunxue_formal.business.study.ui.datum.StudyRecruitmentFragment

class StudyDatumVpAdapter(fm: FragmentManager, private val titleList: MutableList<String>) : FragmentStatePagerAdapter(fm) {

    private val cachesMap: MutableMap<Int, Fragment> = mutableMapOf()

    override fun getItem(position: Int): Fragment {
        return if (cachesMap.containsKey(position)) {
            cachesMap[position]!!
        } else {
            return when (position) {
                0 -> {
                    val dryCargo = StudyDryCargoFragment()
                    cachesMap[position] = dryCargo
                    dryCargo
                }
                1 -> {
                    val recruitment = StudyRecruitmentFragment()
                    cachesMap[position] = recruitment
                    recruitment
                }
                2 -> {
                    val exam = StudyExamOutlineFragment()
                    cachesMap[position] = exam
                    exam
                }
                else -> {
                    // Any position past 2 throws instead of returning a blank page, so a fourth
                    // title makes the pager fail as soon as it creates that page.
                    throw Error("FoundVpAdapter Error:please check your set")
                }
            }

        }
    }


    /**
     * titleList sets both page count and titles, so it must hold no more than three entries.
     */
    override fun getCount(): Int {
        return titleList.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titleList[position]
    }


}
