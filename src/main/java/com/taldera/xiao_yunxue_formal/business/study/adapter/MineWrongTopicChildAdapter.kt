/*
 * Binds the nested rows under a wrong-question section in the same steps as the parent rows: the
 * name, the progress text, a continue block, an arrow for entries with children, and two clickable
 * halves.
 */
package com.taldera.xiao_yunxue_formal.business.study.adapter

import android.view.View
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.entity.question.StudyMineWrongTopicDataX

class MineWrongTopicChildAdapter(layoutId: Int, val list: MutableList<StudyMineWrongTopicDataX>) :
    BaseQuickAdapter<StudyMineWrongTopicDataX, BaseViewHolder>(layoutId, list) {

    /**
     * With completeCount 0 and totalCount 25, the progress reads 已练习0/25题.
     */
    override fun convert(helper: BaseViewHolder?, item: StudyMineWrongTopicDataX?) {
        //设置标题
        helper!!.setText(R.id.item_exercise_child_tv_title, item!!.name)
        //设置练习描述
        helper.setText(
            R.id.item_exercise_child_tv_describe,
            "已练习" + item.completeCount + "/" + item.totalCount + "题"
        )

        //是否已是继续模式
        val continueLinearLayout =
            helper.getView<LinearLayout>(R.id.item_exercise_child_ll_continue)
        // continue is a Boolean here, so the block is either shown or gone, with no third state.
        if (item.`continue`) {
            continueLinearLayout.visibility = View.VISIBLE
        } else {
            continueLinearLayout.visibility = View.GONE
        }
        //是否展示arrow
        val arrow = helper.getView<View>(R.id.item_exercise_child_iv_arrow)
        if (item.child.isNotEmpty()) {
            arrow.visibility = View.VISIBLE
        }else{
            arrow.visibility = View.GONE
        }
        //给两个LinearLayout 添加点击事件
        helper.addOnClickListener(R.id.item_exercise_child_left_layout)
        // Registering both ids sends a tap on either half to the adapter's child click listener,
        // which can tell the halves apart by view id.
        helper.addOnClickListener(R.id.item_exercise_child_right_layout)
    }

}
