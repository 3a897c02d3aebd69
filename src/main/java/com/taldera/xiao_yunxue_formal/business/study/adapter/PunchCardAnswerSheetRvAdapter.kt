/*
 * Draws each answer-sheet option as a circle styled by its chosen state.
 */
package com.taldera.xiao_yunxue_formal.business.study.adapter

import android.graphics.Color
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.entity.question.StudyPunchCardAnswerSheetEntity

class PunchCardAnswerSheetRvAdapter(layoutId: Int, list: MutableList<StudyPunchCardAnswerSheetEntity>) :
    BaseQuickAdapter<StudyPunchCardAnswerSheetEntity, BaseViewHolder>(layoutId, list) {


    override fun convert(helper: BaseViewHolder?, item: StudyPunchCardAnswerSheetEntity?) {
        helper?.setText(R.id.item_punch_card_answer_sheet_tv_option, item!!.optionText)
        val option = helper?.getView<TextView>(R.id.item_punch_card_answer_sheet_tv_option)
        // The chosen flag is text: only the exact string "true" gives the blue circle with white
        // text, and any other value, including null, gets the grey circle with #999999 text.
        if (item?.isChosed == "true") {
            option!!.setBackgroundResource(R.drawable.shape_btn_blue_circle)
            option.setTextColor(mContext.resources.getColor(R.color.colorWhite))
        } else {
            // Setting both background and color in each branch keeps a recycled circle from
            // holding the other state.
            option!!.setBackgroundResource(R.drawable.shape_btn_grey_circle)
            option.setTextColor(Color.parseColor("#999999"))
        }

    }

}
