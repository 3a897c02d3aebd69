/*
 * Binds each string straight into the title view and does nothing when helper is null; a null item
 * is passed on to setText as it is.
 */
package com.taldera.xiao_yunxue_formal.business.study.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.xiao_yunxue_formal.R

class MineDatumAdapter(layoutId: Int, list: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutId, list) {

    override fun convert(helper: BaseViewHolder?, item: String?) {
        if (helper != null)
            helper.setText(R.id.item_mine_datum_tv_title, item)
    }
}
