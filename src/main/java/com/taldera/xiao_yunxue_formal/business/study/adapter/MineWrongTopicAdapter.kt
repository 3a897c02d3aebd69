/*
 * Binds wrong-question practice rows: the name, the progress text, a continue marker, and an arrow
 * when the row has children. It then registers the left and right halves as child click targets,
 * so the library reports a tap on either half separately.
 */
package com.taldera.xiao_yunxue_formal.business.study.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.entity.question.StudyMineWrongTopicData

class MineWrongTopicAdapter(layoutId: Int, val list: MutableList<StudyMineWrongTopicData>) :
    BaseQuickAdapter<StudyMineWrongTopicData, BaseViewHolder>(layoutId, list) {

    /**
     * With completeCount 3 and totalCount 10, the progress reads 已练习3/10题; helper and item must
     * both be non-null.
     */
    override fun convert(helper: BaseViewHolder?, item: StudyMineWrongTopicData?) {
        //设置标题
        helper!!.setText(R.id.item_exercise_tv_title, item!!.name)
        //设置练习描述
        helper.setText(
            R.id.item_exercise_tv_describe,
            "已练习" + item.completeCount + "/" + item.totalCount + "题"
        )
        //是否已是继续模式
        val continueTv = helper.getView<TextView>(R.id.item_exercise_tv_continue_last)
        if (item.`continue`) {
            continueTv.visibility = View.VISIBLE
        } else {
            continueTv.visibility = View.GONE
        }
        //是否展示arrow
        val arrow = helper.getView<View>(R.id.item_exercise_iv_arrow)
        // child is read without a null check, so it must be non-null; an empty list hides the
        // arrow.
        if (item.child.isNotEmpty()) {
            arrow.visibility = View.VISIBLE
        } else {
            arrow.visibility = View.GONE
        }
        //给两个LinearLayout 添加点击事件
        helper.addOnClickListener(R.id.item_exercise_left_layout)
        helper.addOnClickListener(R.id.item_exercise_right_layout)
    }

}
