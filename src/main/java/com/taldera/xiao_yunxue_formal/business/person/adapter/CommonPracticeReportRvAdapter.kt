/*
 * Renders each answered question of a practice report as a numbered circle: blue background when
 * isTrue is 1, red when it is 2, and grey with grey text for any other value, numbered by list
 * position.
 */
package com.taldera.xiao_yunxue_formal.business.person.adapter

import android.content.res.ColorStateList
import android.graphics.Color
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.entity.question.CommonSubmitDataX

// 练习报告
class CommonPracticeReportRvAdapter(
    layoutId: Int,
    list: MutableList<CommonSubmitDataX>
) :
    BaseQuickAdapter<CommonSubmitDataX, BaseViewHolder>(layoutId, list) {


    override fun convert(helper: BaseViewHolder?, item: CommonSubmitDataX?) {
        val tv = helper!!.getView<TextView>(R.id.item_person_pratice_history_exercises_report_tv)
        // The first bind stores the TextView's original color list in its tag, and each bind
        // restores it first, so grey text set for an earlier item doesn't stay on a reused view.
        if (tv.tag == null) tv.tag = tv.textColors
        tv.setTextColor(tv.tag as ColorStateList)
        when {
            item!!.isTrue == 1 -> {
                tv.setBackgroundResource(R.drawable.shape_btn_blue_circle)

            }
            item.isTrue == 2 -> {
                tv.setBackgroundResource(R.drawable.shape_btn_red_circle)

            }
            else -> {
                tv.setBackgroundResource(R.drawable.shape_btn_grey_circle)
                tv.setTextColor(Color.parseColor("#999999"))
            }
        }

        // Numbers count from one, so position 0 shows 1.
        helper.setText(R.id.item_person_pratice_history_exercises_report_tv,(helper.layoutPosition + 1).toString())
    }
}
