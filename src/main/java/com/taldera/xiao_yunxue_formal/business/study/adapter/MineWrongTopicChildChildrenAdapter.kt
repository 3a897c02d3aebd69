/*
 * Renders one row per wrong-topic child entry, showing its name, a practised-count line and a
 * continue row whose visibility follows the entry's continue flag.
 */
package com.taldera.xiao_yunxue_formal.business.study.adapter

import android.view.View
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.entity.question.StudyMineWrongTopicDataXChild

class MineWrongTopicChildChildrenAdapter(layoutId: Int, val list: List<StudyMineWrongTopicDataXChild>) :
    BaseQuickAdapter<StudyMineWrongTopicDataXChild, BaseViewHolder>(layoutId, list) {

    override fun convert(helper: BaseViewHolder?, item: StudyMineWrongTopicDataXChild?) {
        // Both helper and item are asserted non-null, so a null from the base adapter throws here.
        helper!!.setText(R.id.item_exercise_child_children_tv_title, item!!.name)
        // Progress reads completed over total, so completeCount 3 and totalCount 10 give
        // "已练习3/10题".
        helper.setText(
            R.id.item_exercise_child_children_tv_content,
            "已练习" + (item.completeCount) + "/" + (item.totalCount) + "题"
        )
        // The continue row is shown for flagged items and hidden for all others.
        if (item.`continue`) {
            helper.getView<LinearLayout>(R.id.item_exercise_child_children_ll_continue).visibility = View.VISIBLE
        } else {
            helper.getView<LinearLayout>(R.id.item_exercise_child_children_ll_continue).visibility = View.GONE
        }

    }
}
