/*
 * Implements the tab layout library's CustomTabEntity interface, and each getter returns one
 * stored constructor value unchanged: the title, the selected-state icon int or the
 * unselected-state icon int.
 */
package com.taldera.xiao_yunxue_formal.entity.other

import com.flyco.tablayout.listener.CustomTabEntity

data class CommonTabEntity(private val title:String,private val selectIcon:Int,private val unSelectIcon:Int):CustomTabEntity {
    override fun getTabSelectedIcon(): Int {
        return selectIcon
    }

    override fun getTabTitle(): String {
        return title
    }

    override fun getTabUnselectedIcon(): Int {
        return unSelectIcon
    }
}
