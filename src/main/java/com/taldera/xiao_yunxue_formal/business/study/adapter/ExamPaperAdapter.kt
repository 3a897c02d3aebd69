/*
 * Binds exam paper rows: the title, and, depending on the continue state, a continue marker, a
 * finished marker or neither.
 */
package com.taldera.xiao_yunxue_formal.business.study.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.entity.question.ExamPagerData

class ExamPaperAdapter(layoutId: Int, list: MutableList<ExamPagerData>) :
    BaseQuickAdapter<ExamPagerData, BaseViewHolder>(layoutId, list) {

    override fun convert(helper: BaseViewHolder?, item: ExamPagerData?) {

        val title = helper!!.getView<TextView>(R.id.item_exam_paper_tv_title)
        val continueLast = helper.getView<TextView>(R.id.item_exam_paper_tv_continue_last)
        val isFinish = helper.getView<TextView>(R.id.item_exam_paper_tv_is_finish)

        title.text = item!!.name
        // setEms fixes both the minimum and the maximum width, so both are reset here. Without
        // this, a reused row could keep a 12-em width it no longer needs.
        title.setMinWidth(0)
        title.setMaxWidth(Int.MAX_VALUE)

        // A continue of 1 shows the continue marker, 3 shows the finished marker, and any other
        // value hides both. In states 1 and 3, a 15-character name is at least 12 long, so the
        // title is capped at 12 ems.
        when(item.`continue`){
            1->{
                if (item.name.length >= 12) {
                    title.setEms(12)
                }
                isFinish.visibility = View.GONE
                continueLast.visibility = View.VISIBLE
            }
            3->{
                if (item.name.length >= 12) {
                    title.setEms(12)
                }
                continueLast.visibility = View.GONE
                isFinish.visibility = View.VISIBLE
            }
            else->{
                continueLast.visibility = View.GONE
                isFinish.visibility = View.GONE
            }
        }


    }


}
