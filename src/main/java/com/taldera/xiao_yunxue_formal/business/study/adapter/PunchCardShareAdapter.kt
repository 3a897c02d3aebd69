/*
 * Fills each share-option row with the entry's name and a drawable it already carries, so no image
 * is loaded by resource id here.
 */
package com.taldera.xiao_yunxue_formal.business.study.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.entity.user.PunchCardShareEntity

class PunchCardShareAdapter(layoutId: Int, list: MutableList<PunchCardShareEntity>) :
    BaseQuickAdapter<PunchCardShareEntity, BaseViewHolder>(layoutId, list) {
    override fun convert(helper: BaseViewHolder?, item: PunchCardShareEntity?) {
        helper?.setText(R.id.item_punch_card_share_tv_title, item?.name)
        // A null item passes null to both setters, leaving the title text empty and the image
        // cleared.
        helper?.getView<ImageView>(R.id.item_punch_card_share_iv)?.setImageDrawable(item?.drawable)
    }
}
