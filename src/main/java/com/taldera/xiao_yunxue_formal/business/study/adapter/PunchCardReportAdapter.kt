/*
 * Shows each string of the list unchanged in the row's single text view; a null helper skips
 * binding.
 */
package com.taldera.xiao_yunxue_formal.business.study.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.xiao_yunxue_formal.R

class PunchCardReportAdapter(layoutId: Int, list: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutId, list) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper?.setText(R.id.item_punch_card_report_tv, item)
    }
}
