/*
 * Binds each SectionExercisesChild row with its title and a practised completed/total count. It
 * shows the left layout only when the child has children of its own, and sets the continue area
 * from the continue flag and whether children exist. It registers both side layouts for child
 * clicks so that the parent adapter's listener receives them.
 */
package com.taldera.xiao_yunxue_formal.business.study.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.entity.question.SectionExercisesChild

class StudyExercisesRvChildAdapter(
    layoutResId: Int,
    private val list: List<SectionExercisesChild>
) :
    BaseQuickAdapter<SectionExercisesChild, BaseViewHolder>(layoutResId, list) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: SectionExercisesChild) {
        helper.setText(R.id.item_exercise_child_tv_describe, "已练习${item.completeCount}/${item.totalCount}题")
        helper.setText(R.id.item_exercise_child_tv_title, item.name)

        val leftLayout: RelativeLayout = helper.getView(R.id.item_exercise_child_left_layout)
        // The left layout is hidden for leaf entries, so it can only be clicked when there is a
        // deeper level.
        if (item.child == null || item.child!!.isEmpty()) {
            leftLayout.visibility = View.GONE
        } else {
            leftLayout.visibility = View.VISIBLE
        }
        val continueLayout: LinearLayout = helper.getView(R.id.item_exercise_child_ll_continue)
        val continueTv: TextView = helper.getView(R.id.item_exercise_child_tv_continue)
        // With continue true, both the layout and its text show. With continue false, a leaf keeps
        // the layout but hides the text, and an entry with children hides the whole layout.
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

        // Registering these ids routes taps on the two layouts to the OnItemChildClickListener set
        // on this adapter, together with the row position.
        helper.addOnClickListener(R.id.item_exercise_child_left_layout)
        helper.addOnClickListener(R.id.item_exercise_child_right_layout)
    }
}
