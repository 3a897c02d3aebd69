/*
 * Lists the first-level exam choices, one title text per row.
 */
package com.taldera.xiao_yunxue_formal.business.study.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.entity.user.ChoseExamFirstData

class StudyChoseExamStairAdapter(layoutId: Int, list: MutableList<ChoseExamFirstData>) :
    BaseQuickAdapter<ChoseExamFirstData, BaseViewHolder>(layoutId, list) {
    override fun convert(helper: BaseViewHolder?, item: ChoseExamFirstData?) {
        helper?.setText(R.id.item_chose_exam_stair_tv, item?.title)

    }

    /**
     * Returning the position makes every row its own view type, so RecyclerView never reuses one
     * row's holder at another position.
     */
    override fun getItemViewType(position: Int): Int {
        return position;
    }

}
