/*
 * Shows each string in the list as the title text of its row; when the holder is null the bind
 * does nothing.
 */
package com.taldera.xiao_yunxue_formal.business.person.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.xiao_yunxue_formal.R

class PersonCollectChildExamPagerAdapter(layoutId: Int,list: MutableList<String>): BaseQuickAdapter<String,BaseViewHolder>(layoutId,list) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper?.setText(R.id.item_practice_tv_title,item)
    }
}
