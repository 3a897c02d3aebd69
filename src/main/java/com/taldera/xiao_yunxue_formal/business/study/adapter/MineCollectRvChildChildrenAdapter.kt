/*
 * Binds each nested section entry by writing its name into the title view; helper and item must
 * both be non-null, or the !! calls throw.
 */
package com.taldera.xiao_yunxue_formal.business.study.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.entity.question.SectionExercisesChildX

class MineCollectRvChildChildrenAdapter(layoutId: Int, list: MutableList<SectionExercisesChildX>) :
    BaseQuickAdapter<SectionExercisesChildX, BaseViewHolder>(layoutId, list) {

    override fun convert(helper: BaseViewHolder?, item: SectionExercisesChildX?) {
        helper!!.setText(R.id.item_exercise_child_children_tv_title, item!!.name)

    }

}
