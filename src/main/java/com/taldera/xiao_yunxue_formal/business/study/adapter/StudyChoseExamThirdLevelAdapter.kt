/*
 * Binds third-level exam choices, writing each entry's title into one text view; a null helper
 * skips binding and a null item leaves the text blank.
 */
package com.taldera.xiao_yunxue_formal.business.study.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.entity.user.ChoseExamThirdData

class StudyChoseExamThirdLevelAdapter(layoutId: Int, examChildChildren: MutableList<ChoseExamThirdData>) : BaseQuickAdapter<ChoseExamThirdData, BaseViewHolder>(layoutId, examChildChildren) {
    override fun convert(helper: BaseViewHolder?, item: ChoseExamThirdData?) {
        helper?.setText(R.id.item_chose_exam_child_children_tv, item?.title)
    }
}
