/*
 * Binds each SectionExercisesData to a row showing its name, a "practised completed/total
 * questions" line, a continue marker, a divider and an arrow. The divider is hidden on the last
 * row, and the arrow appears only when the item has children. A private helper can fill the row's
 * nested RecyclerView with StudyExercisesRvChildAdapter over item.child. Clicks on a child are
 * logged through TCAgent, and a click on the child's right layout asks the server to create a
 * paper for that child. On success it opens PunchCardExerciseActivity with the returned paper id.
 */
package com.taldera.xiao_yunxue_formal.business.study.adapter

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.study.ui.question.punchcard.PunchCardExerciseActivity
import com.taldera.xiao_yunxue_formal.entity.question.SectionExercisesChild
import com.taldera.xiao_yunxue_formal.entity.question.SectionExercisesData
import com.taldera.xiao_yunxue_formal.network.DarkCommonNetWork
import com.taldera.xiao_yunxue_formal.network.DarkCommonResultInterface
import com.tendcloud.tenddata.TCAgent

/**
 * The list is kept as a property so convert can compare a row's position with the last index.
 */
class StudyExercisesRvAdapter(
    layoutResId: Int,
    private val list: List<SectionExercisesData>
) :
    BaseQuickAdapter<SectionExercisesData, BaseViewHolder>(layoutResId, list) {
    /**
     * Each initRv call replaces this adapter, so it refers only to the nested list that was built
     * most recently.
     */
    private var studyExercisesChildAdapter: StudyExercisesRvChildAdapter? = null

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: SectionExercisesData) {
        helper.setText(R.id.item_exercise_tv_title, item.name)
        // For example, completeCount 3 and totalCount 10 produce 已练习3/10题.
        helper.setText(
            R.id.item_exercise_tv_describe,
            "已练习${item.completeCount}/${item.totalCount}题"
        )

        val continueTv: TextView = helper.getView(R.id.item_exercise_tv_continue_last)

        // The property is written in backticks because continue is a Kotlin keyword.
        if (item.`continue`) {
            continueTv.visibility = View.VISIBLE
        } else {
            continueTv.visibility = View.GONE
        }
        val lineView: View = helper.getView(R.id.item_exercise_view_line)
        // With five items, only layoutPosition 4 hides the divider, so the last row has no line
        // under it.
        if (helper.layoutPosition == list.size - 1) {
            lineView.visibility = View.GONE
        } else {
            lineView.visibility = View.VISIBLE
        }
        val arrowIv: ImageView = helper.getView(R.id.item_exercise_iv_arrow)
        // A null list and an empty list are treated the same, so the arrow shows only for rows
        // that have at least one child.
        if (item.child == null || item.child!!.isEmpty()) {
            arrowIv.visibility = View.GONE
        } else {
            arrowIv.visibility = View.VISIBLE
        }
    }

    /**
     * item.child is asserted non-null, so calling this for an item without children throws a
     * NullPointerException.
     */
    private fun initRv(helper: BaseViewHolder, item: SectionExercisesData) {
        val rv: RecyclerView = helper.getView(R.id.item_exercise_rv)
        studyExercisesChildAdapter =
                StudyExercisesRvChildAdapter(R.layout.item_exercises_child_layout, item.child!!)
        studyExercisesChildAdapter?.setOnItemChildClickListener(object :
                BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View,
                position: Int
            ) {
                // The position indexes item.child, the same list handed to the child adapter, so
                // it picks the clicked child's data.
                val bean: SectionExercisesChild = item.child!![position]
                // The event is logged for clicks on either layout, before branching; for example,
                // child id 12 logs app_kxb_ExamSite_12.
                TCAgent.onEvent(mContext, "app_kxb_ExamSite_${bean.id}")
                when(view.id) {
                    R.id.item_exercise_child_left_layout -> {
                        // This branch does anything only when the child has children of its own,
                        // which matches the child adapter showing the left layout only in that
                        // case.
                        if (bean.child != null && !bean.child!!.isEmpty()) {
                            rv.layoutManager?.findViewByPosition(position)
                        }
                    }
                    R.id.item_exercise_child_right_layout ->
                        generatePaperId(bean.id)
                }
            }
        })

        rv.setHasFixedSize(true)
        rv.adapter = studyExercisesChildAdapter
        rv.layoutManager = LinearLayoutManager(mContext)
        // The expanded or collapsed state is read from the data item, so rebinding the row
        // restores it.
        if (item.isShowingChild) {
            rv.visibility = View.VISIBLE
        } else {
            rv.visibility = View.GONE
        }
    }

    /**
     * Only the success callback is handled here; the message is parsed with toInt, which throws
     * NumberFormatException if the message is not numeric.
     */
    private fun generatePaperId(paperId: Int) {
        DarkCommonNetWork.generatePaperId(
            paperId,
            "api/question/createPaper",
            object : DarkCommonResultInterface {
                override fun onSuccess(message: String) {
                    val bundle = Bundle()
                    bundle.putInt("commonPaperId", message.toInt())
                    bundle.putString("fromWhere", "SectionChildExerciseFragment")
                    val intent = Intent(mContext, PunchCardExerciseActivity::class.java)
                    // The paper id and source tag travel inside a Bundle under acenBundle rather
                    // than as direct extras, so the activity must unpack that bundle.
                    intent.putExtra("acenBundle", bundle)
                    mContext.startActivity(intent)
                }
            })
    }
}
