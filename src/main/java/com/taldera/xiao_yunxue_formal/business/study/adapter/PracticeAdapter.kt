/*
 * Fills one practice-history row with the title, a total-and-correct summary and the update date.
 */
package com.taldera.xiao_yunxue_formal.business.study.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.entity.question.PracticeHistoryData

class PracticeAdapter(layoutId: Int, list: MutableList<PracticeHistoryData>) :
    BaseQuickAdapter<PracticeHistoryData, BaseViewHolder>(layoutId, list) {
    override fun convert(helper: BaseViewHolder?, item: PracticeHistoryData?) {
        helper!!.setText(R.id.item_practice_tv_title, item!!.title)
        // With totalCount 20 and correctCount 15 this reads "共20道，做对15道".
        helper.setText(R.id.item_practice_tv_topic_num, "共" + item.totalCount + "道，做对" + item.correctCount + "道")
        // An empty updateTime clears the date text.
        if (item.updateTime.length > 0) {
            helper.setText(R.id.item_practice_tv_date, item.updateTime)
        } else {
            // Writing an empty string rather than skipping keeps a recycled row from showing the
            // previous item's date.
            helper.setText(R.id.item_practice_tv_date, "")
        }

    }
}
