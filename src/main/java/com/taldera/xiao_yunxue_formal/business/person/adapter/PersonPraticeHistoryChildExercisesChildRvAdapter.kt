/*
 * Binds each string of a flat list into a row's title and hides the row's bottom view when the row
 * sits at the last index of the list given to the constructor.
 */
package com.taldera.xiao_yunxue_formal.business.person.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.xiao_yunxue_formal.R

/**
 *个人中心 练题记录，包含解析 和 三级选题
 */
class PersonPraticeHistoryChildExercisesChildRvAdapter(layoutId: Int, private val list: List<String>):
    BaseQuickAdapter<String,BaseViewHolder>(layoutId,list) {

    override fun convert(helper: BaseViewHolder?, item: String?) {//下面就正常数据就行
        helper!!.setText(R.id.item_person_pratice_history_child_tv_title,item!!)
        // layoutPosition is compared with the constructor list's size, so with three strings only
        // the bind at position 2 takes this branch and hides the view.
        if (helper.layoutPosition == (list.size - 1)) {//如果是最后一条
            val view = helper.getView<View>(R.id.item_person_pratice_history_child_bottom_view)
            view.visibility = View.GONE
        }

    }
}
