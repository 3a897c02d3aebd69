/*
 * Binds collected section rows with the item's name, and shows the arrow only when the item has
 * child entries.
 */
package com.taldera.xiao_yunxue_formal.business.study.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.entity.question.SectionExercisesChild

class MineCollectRvChildAdapter(layoutId: Int, private val list: MutableList<SectionExercisesChild>) :
    BaseQuickAdapter<SectionExercisesChild, BaseViewHolder>(layoutId, list) {

    override fun convert(helper: BaseViewHolder?, item: SectionExercisesChild?) {
        helper!!.setText(R.id.item_exercise_child_tv_title, item!!.name)

        val arrow = helper.getView<ImageView>(R.id.item_exercise_child_iv_arrow)

        // A null child list and an empty one both hide the arrow; any non-empty list shows it.
        if (!item.child.isNullOrEmpty()){
            arrow.visibility = View.VISIBLE
        }else{
            arrow.visibility = View.GONE
        }
    }

}
