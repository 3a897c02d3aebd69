/*
 * Binds each FoundRecommendArticle into a row of the caller's layout, showing its title and a
 * read-count label built from statHit.
 */
package com.taldera.xiao_yunxue_formal.business.found.adapter

import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.entity.datum.FoundRecommendArticle

//Adapter:干货详情
class FoundDryCargoDetailsAdapter(@LayoutRes layoutId: Int, list: List<FoundRecommendArticle>) :
    BaseQuickAdapter<FoundRecommendArticle, BaseViewHolder>(layoutId, list) {

    /**
     * Both parameters are forced non-null with !!, so a null holder or item throws
     * NullPointerException, and the layout must contain both view ids.
     */
    override fun convert(helper: BaseViewHolder?, item: FoundRecommendArticle?) {
        //设置标题
        helper!!.setText(R.id.item_found_dry_cargo_tv_title, item!!.title)
        //设置阅读量
        helper.setText(R.id.item_found_dry_cargo_tv_read_quantity, "阅读量:" + item.statHit)
    }
}
