/*
 * Supplies one PersonMineDatumChildFragment page per title; the title list sets both the page
 * count and each tab's text.
 */
package com.taldera.xiao_yunxue_formal.business.person.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.taldera.xiao_yunxue_formal.business.person.ui.user.datum.PersonMineDatumChildFragment

class PersonMineDatumVpAdapter(fm: FragmentManager, private val titleList: MutableList<String>)
    : FragmentStatePagerAdapter(fm) {

    /**
     * Each position creates its fragment once. Later getItem calls for that position return the
     * same instance for as long as this adapter lives.
     */
    private val cachesMap = mutableMapOf<Int, Fragment>()

    override fun getItem(position: Int): Fragment {
        return if (cachesMap.containsKey(position)){
            cachesMap[position]!!
        }else{
            val fragment = PersonMineDatumChildFragment()
            cachesMap[position] = fragment
            fragment
        }
    }

    override fun getCount(): Int {
        return titleList.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titleList[position]
    }
}
