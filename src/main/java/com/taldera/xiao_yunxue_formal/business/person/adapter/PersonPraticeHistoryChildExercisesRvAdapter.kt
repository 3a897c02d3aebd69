/*
 * Binds each title string into an outer row and, on every bind, builds a nested vertical list
 * inside that row. convert sets the title, then calls initChildRv, which gives the inner
 * RecyclerView a new PersonPraticeHistoryChildExercisesChildRvAdapter and LinearLayoutManager.
 * Last, it sets the bottom view so that only the last outer row hides it.
 */
package com.taldera.xiao_yunxue_formal.business.person.adapter

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.xiao_yunxue_formal.R

/**
 *个人中心 练题记录，包含解析 和 三级选题
 */
class PersonPraticeHistoryChildExercisesRvAdapter(layoutId: Int, private val list: List<String>):
    BaseQuickAdapter<String, BaseViewHolder>(layoutId,list) {

    override fun convert(helper: BaseViewHolder?, item: String?) {//下面就正常数据就行
        helper!!.setText(R.id.item_person_pratice_history_tv_title,item!!)

        //初始化 下面的列表
        initChildRv(helper)
        // With five titles, position 4 hides the bottom view and positions 0 to 3 show it.
        if (helper.layoutPosition == (list.size - 1)) {//如果是最后一条
            val view = helper.getView<View>(R.id.item_person_pratice_history_bottom_view)
            view.visibility = View.GONE
        } else {
            // Visibility is set back here because a holder that was bound as the last row can be
            // reused for another position.
            helper.getView<View>(R.id.item_person_pratice_history_bottom_view).visibility = View.VISIBLE
        }
    }

    /**
     * Runs on each bind, so the inner list, adapter and layout manager are replaced every time a
     * row is shown. The inner rows come from this method's own list and not from the outer item.
     */
    private fun initChildRv(helper: BaseViewHolder) {
        val mRv = helper.getView<RecyclerView>(R.id.item_person_pratice_history_rv)//个人中心练题记录 解析 和 三级选项内部rv
        val list: MutableList<String> = mutableListOf()
        list.add("习题测试嘿嘿")
        list.add("习题测试GEI GEI")
        list.add("习题测试嘎嘎")
        // Tells RecyclerView that adapter content changes do not alter the inner list's own size.
        mRv.setHasFixedSize(true)
        val mAdapter = PersonPraticeHistoryChildExercisesChildRvAdapter(R.layout.item_person_pratice_history_child_layout,list)
        mRv.adapter = mAdapter
        mRv.layoutManager = LinearLayoutManager(mContext)
    }

}
