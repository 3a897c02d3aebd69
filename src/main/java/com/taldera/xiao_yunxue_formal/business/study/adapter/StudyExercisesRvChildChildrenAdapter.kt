/*
 * Binds the third-level SectionExercisesChildX rows, showing the title and a practised
 * completed/total count. The continue area is set from the continue flag and whether the entry has
 * children of its own. No click ids are registered here.
 */
package com.taldera.xiao_yunxue_formal.business.study.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.entity.question.SectionExercisesChildX

class StudyExercisesRvChildChildrenAdapter(
    layoutResId: Int,
    list: List<SectionExercisesChildX>
) :
    BaseQuickAdapter<SectionExercisesChildX, BaseViewHolder>(layoutResId, list) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: SectionExercisesChildX) {
        helper.setText(R.id.item_exercise_child_children_tv_title, item.name)
        // For example, 0 completed out of 5 gives 已练习0/5题.
        helper.setText(R.id.item_exercise_child_children_tv_content, "已练习${item.completeCount}/${item.totalCount}题")
        val continueLayout: LinearLayout = helper.getView(R.id.item_exercise_child_children_ll_continue)
        val continueTv: TextView = helper.getView(R.id.item_exercise_child_children_tv_continue)
        // When continue is false, a leaf keeps the layout but hides the continue text, while an
        // entry with children hides the layout entirely.
        if (item.`continue`) {
            continueLayout.visibility = View.VISIBLE
            continueTv.visibility = View.VISIBLE
        } else {
            if (item.child == null || item.child!!.isEmpty()) {
                continueLayout.visibility = View.VISIBLE
                continueTv.visibility = View.GONE
            } else {
                continueLayout.visibility = View.GONE
            }
        }
    }
}
