/*
 * Binds FoundOutLineArticle items into rows that use the same view ids as the dry-cargo layout: a
 * title, a browse count from statHit, and a preview parsed from HTML and cut to 63 characters plus
 * "...". Unlike FoundDryCargoRvAdapter, this adapter never hides the preview view.
 */
package com.taldera.xiao_yunxue_formal.business.found.adapter

import android.text.Html
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.entity.datum.FoundOutLineArticle

//Adapter:考试大纲
class FoundExamOutLineAdapter(@LayoutRes layoutId: Int, list: List<FoundOutLineArticle>) :
    BaseQuickAdapter<FoundOutLineArticle, BaseViewHolder>(layoutId, list) {

    override fun convert(helper: BaseViewHolder?, item: FoundOutLineArticle?) {
        //标题
        helper!!.setText(R.id.item_found_dry_cargo_tv_title, item!!.title)
        //阅读量
        helper.setText(R.id.item_found_dry_cargo_tv_read_quantity, "浏览:" + item.statHit)
        if (item.introduce.isNotEmpty()) {
            val content = Html.fromHtml(item.introduce)
            if (content.length > 63)
                helper.setText(R.id.item_found_dry_cargo_tv_content, content.subSequence(0, 63).toString() + "...")
            else helper.setText(R.id.item_found_dry_cargo_tv_content, content.toString())
        } else {
            // An empty introduce writes an empty string, so a recycled row drops any preview left
            // from an earlier item.
            helper.setText(R.id.item_found_dry_cargo_tv_content, "")
        }
    }
}
