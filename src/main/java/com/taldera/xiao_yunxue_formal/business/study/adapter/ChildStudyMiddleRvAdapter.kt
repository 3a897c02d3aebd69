/*
 * Binds rows of an icon and a title from ChildStudyMiddleRvEntity. Glide loads the icon only when
 * the item has a resourceId, and the title is set even when the item is null.
 */
package com.taldera.xiao_yunxue_formal.business.study.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.entity.other.ChildStudyMiddleRvEntity

class ChildStudyMiddleRvAdapter(layoutId: Int, mutableList: MutableList<ChildStudyMiddleRvEntity>) :
    BaseQuickAdapter<ChildStudyMiddleRvEntity, BaseViewHolder>(layoutId, mutableList) {

    override fun convert(helper: BaseViewHolder?, item: ChildStudyMiddleRvEntity?) {
        if (helper != null) {
            val img = helper.getView<ImageView>(R.id.item_study_child_middle_iv)

            if (item?.resourceId != null) {
                Glide.with(mContext).load(item.resourceId).into(img)
            }

            helper.setText(R.id.item_study_child_middle_tv_title, item?.title)

        }
    }

    /**
     * Each position is its own view type, so RecyclerView never reuses one row's holder at a
     * different position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
