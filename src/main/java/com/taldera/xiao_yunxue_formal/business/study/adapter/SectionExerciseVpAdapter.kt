/*
 * Feeds a fixed two-page pager for section practice: page 0 is the ordinary exercise fragment and
 * page 1 the bottom-title fragment, each created once and then served from a position map.
 */
package com.taldera.xiao_yunxue_formal.business.study.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.taldera.xiao_yunxue_formal.business.study.ui.question.sectionexercises.SectionChildBottomTitleFragment
import com.taldera.xiao_yunxue_formal.business.study.ui.question.sectionexercises.SectionChildExerciseFragment

/**
 * 分节专启 Vp集合
 */
class SectionExerciseVpAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {


    private val cachesMap: MutableMap<Int, Fragment> = mutableMapOf()

    override fun getItem(position: Int): Fragment {
        return if (cachesMap.containsKey(position)) {
            cachesMap[position]!!
        } else {
            return when (position) {
                0 -> {
                    // 普通做题
                    val child = SectionChildExerciseFragment()
                    cachesMap[position] = child
                    child
                }
                1 -> {
                    val child = SectionChildBottomTitleFragment()
                    cachesMap[position] = child
                    child
                }
                else -> {
                    // The count is fixed at 2, so the pager only asks for positions 0 and 1, and
                    // this blank uncached fragment is reached only by a direct call.
                    Fragment()
                }
            }

        }
    }

    override fun getCount(): Int {
        return 2
    }
}
