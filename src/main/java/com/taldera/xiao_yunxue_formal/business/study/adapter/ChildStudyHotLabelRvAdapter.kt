/*
 * Binds each hot course label into one text view, with leading and trailing whitespace trimmed; a
 * null item makes the !! throw.
 */
package com.taldera.xiao_yunxue_formal.business.study.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.xiao_yunxue_formal.R

/**
 * 说明:课程热门标签
 */
class ChildStudyHotLabelRvAdapter(layoutId: Int,list: MutableList<String>):
    BaseQuickAdapter<String,BaseViewHolder>(layoutId,list){

    override fun convert(helper: BaseViewHolder?, item: String?) {

        helper?.setText(R.id.item_child_study_hot_label_tv,item!!.trim())
    }

}
